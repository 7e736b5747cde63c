/*
 * Stand-in for the MuPDF native document core (MuPDFCore and its JNI library), which is not part
 * of this tree and which no registry serves. Page count, page sizes, rendering, text, stamp images
 * with their custom data, text markup and saving are handed on to Apache PDFBox.
 */
package com.evtania.app.pdfkit.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evtania.app.pdfkit.core.vm.Annotation;
import com.evtania.app.pdfkit.core.vm.TextWord;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.DecryptionMaterial;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandler;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MuPDFCore {

    /**
     * Key under which a stamp annotation keeps its image id.
     */
    private static final COSName IMAGE_ID = COSName.getPDFName("RHMOImageId");

    /**
     * Key under which a stamp annotation keeps its custom data.
     */
    private static final COSName CUSTOM_DATA = COSName.getPDFName("RHMOCustomData");

    /**
     * Lets a caller abort a running render.
     */
    public static class Cookie {
        /**
         * Only drawPage reads this flag, once before and once after the whole PDFBox render, so an
         * abort can't stop a render midway. The MuPDF cookie is checked by the native renderer
         * while it draws.
         */
        private volatile boolean aborted;

        public void abort() {
            aborted = true;
        }

        public boolean isAborted() {
            return aborted;
        }
    }

    private final File file;
    private PDDocument document;
    private String password;
    private boolean needsPassword;
    private boolean changed;

    public MuPDFCore(Context context, String path) throws Exception {
        if (path == null) {
            throw new FileNotFoundException("null");
        }
        this.file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        try {
            document = PDDocument.load(file);
        } catch (InvalidPasswordException e) {
            needsPassword = true;
        }
    }

    /**
     * @return whether the document can be read only after a password is given
     */
    public synchronized boolean needsPassword() {
        return needsPassword && document == null;
    }

    /**
     * Opens the document with the password.
     *
     * @return whether the password was right
     */
    public synchronized boolean authenticatePassword(String password) {
        try {
            document = PDDocument.load(file, password == null ? "" : password);
            this.password = password;
            needsPassword = false;
            return true;
        } catch (InvalidPasswordException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized int countPages() {
        return document != null ? document.getNumberOfPages() : 0;
    }

    /**
     * @return page width and height in page units (points), as displayed
     */
    public synchronized PointF getPageSize(int pageIndex) {
        PDPage page = document.getPage(pageIndex);
        PDRectangle box = page.getCropBox();
        int rotation = page.getRotation();
        if (rotation == 90 || rotation == 270) {
            return new PointF(box.getHeight(), box.getWidth());
        }
        return new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * Renders the page at pageW x pageH pixels and copies the patch that starts at (patchX,
     * patchY) into the bitmap.
     */
    public synchronized void drawPage(Bitmap bitmap, int pageIndex, int pageW, int pageH, int patchX, int patchY,
                                      int patchW, int patchH, Cookie cookie) {
        if (document == null || (cookie != null && cookie.isAborted())) {
            return;
        }
        try {
            PointF size = getPageSize(pageIndex);
            // The scale comes from the width alone and pageH is never read. A pageW x pageH that
            // doesn't match the page's aspect ratio gives a uniformly scaled image, not one
            // stretched to both sizes as MuPDF does.
            float scale = pageW / size.x;
            // Each call renders the whole page at that scale and then cuts the patch out. PDFBox
            // fills no white background for ImageType.ARGB, so blank page areas stay transparent.
            BufferedImage image = new PDFRenderer(document).renderImage(pageIndex, scale, ImageType.ARGB);
            if (cookie != null && cookie.isAborted()) {
                return;
            }
            // The patch is clipped to the bitmap and to the rendered image. For example, patchX
            // 900 on a 1000-pixel-wide image gives at most 100 columns.
            int w = Math.min(Math.min(patchW, bitmap.getWidth()), image.getWidth() - patchX);
            int h = Math.min(Math.min(patchH, bitmap.getHeight()), image.getHeight() - patchY);
            if (w <= 0 || h <= 0) {
                return;
            }
            int[] pixels = new int[w * h];
            image.getRGB(patchX, patchY, w, h, pixels, 0, w);
            // The pixels go to the top left of the bitmap. Pixels outside the copied w x h area
            // keep what they held before.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (IOException e) {
            throw new IllegalStateException("render failed: " + e.getMessage(), e);
        }
    }

    public synchronized boolean hasChanges() {
        return changed;
    }

    /**
     * As countPages.
     */
    public int getPageCount() {
        return countPages();
    }

    /**
     * Writes the document back to its file.
     */
    public synchronized void save() {
        if (document == null) {
            return;
        }
        File tmp = new File(file.getParentFile(), file.getName() + ".saving");
        try {
            if (password != null) {
                // The document stays protected as it was opened: its own encryption dictionary
                // (owner and user passwords, permissions) and its file key.
                document.getEncryption().setSecurityHandler(new SameEncryption(document.getEncryption().getSecurityHandler()));
            }
            document.save(tmp);
            document.close();
            if (!file.delete() || !tmp.renameTo(file)) {
                throw new IOException("cannot replace " + file);
            }
            document = password != null ? PDDocument.load(file, password) : PDDocument.load(file);
            changed = false;
        } catch (IOException e) {
            tmp.delete();
            throw new IllegalStateException("save failed: " + e.getMessage(), e);
        }
    }

    /**
     * Encrypts what is written with the key of the opened document and leaves its encryption
     * dictionary as it is, so the owner password the document had stays its own.
     */
    private static final class SameEncryption extends SecurityHandler {
        SameEncryption(SecurityHandler opened) {
            setEncryptionKey(opened.getEncryptionKey());
            setKeyLength(opened.getKeyLength());
            setAES(opened.isAES());
            setProtectionPolicy(new StandardProtectionPolicy("", "", new AccessPermission()));
        }

        @Override
        public void prepareDocumentForEncryption(PDDocument doc) {
        }

        @Override
        public void prepareForDecryption(PDEncryption encryption, COSArray documentIDArray, DecryptionMaterial material) {
        }
    }

    /**
     * Closes the document.
     */
    public synchronized void onDestroy() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
            document = null;
        }
    }

    /**
     * Puts the image (PNG or JPEG bytes) on the page at (x, y, w, h), in page units with the
     * origin top left, as a stamp annotation.
     *
     * @return the new image's id, or null when the image could not be added
     */
    /**
     * As insertImage: a stamp image on the page.
     */
    public String addStampImage(int pageIndex, int x, int y, int w, int h, byte[] image) {
        return insertImage(pageIndex, x, y, w, h, image);
    }

    /**
     * As attachCustomData.
     */
    public void setCustomData(int pageIndex, String imageId, byte[] data) {
        attachCustomData(pageIndex, imageId, data);
    }

    public synchronized String insertImage(int pageIndex, int x, int y, int w, int h, byte[] image) {
        if (document == null || image == null || w <= 0 || h <= 0) {
            return null;
        }
        try {
            PDPage page = document.getPage(pageIndex);
            PDImageXObject xObject = PDImageXObject.createFromByteArray(document, image, "stamp");
            PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
            stamp.setRectangle(toPdfRect(page, x, y, w, h));
            stamp.setPrinted(true);
            PDAppearanceStream appearance = new PDAppearanceStream(document);
            appearance.setBBox(new PDRectangle(w, h));
            appearance.setResources(new PDResources());
            PDPageContentStream content = new PDPageContentStream(document, appearance);
            content.drawImage(xObject, 0, 0, w, h);
            content.close();
            PDAppearanceDictionary dictionary = new PDAppearanceDictionary();
            dictionary.setNormalAppearance(appearance);
            stamp.setAppearance(dictionary);
            String id = "img" + UUID.randomUUID().toString().replace("-", "");
            stamp.getCOSObject().setString(IMAGE_ID, id);
            page.getAnnotations().add(stamp);
            changed = true;
            return id;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized boolean attachCustomData(int pageIndex, String imageId, byte[] data) {
        PDAnnotation stamp = findImage(pageIndex, imageId);
        if (stamp == null || data == null) {
            return false;
        }
        stamp.getCOSObject().setItem(CUSTOM_DATA, new COSString(data));
        changed = true;
        return true;
    }

    public synchronized byte[] getCustomData(int pageIndex, String imageId) {
        PDAnnotation stamp = findImage(pageIndex, imageId);
        if (stamp == null || !(stamp.getCOSObject().getDictionaryObject(CUSTOM_DATA) instanceof COSString)) {
            return null;
        }
        return ((COSString) stamp.getCOSObject().getDictionaryObject(CUSTOM_DATA)).getBytes();
    }

    public synchronized void removeCustomData(int pageIndex, String imageId) {
        PDAnnotation stamp = findImage(pageIndex, imageId);
        if (stamp != null && stamp.getCOSObject().containsKey(CUSTOM_DATA)) {
            stamp.getCOSObject().removeItem(CUSTOM_DATA);
            changed = true;
        }
    }

    public synchronized boolean deleteImage(int pageIndex, String imageId) {
        PDAnnotation stamp = findImage(pageIndex, imageId);
        if (stamp == null) {
            return false;
        }
        try {
            PDPage page = document.getPage(pageIndex);
            List<PDAnnotation> annotations = page.getAnnotations();
            List<PDAnnotation> kept = new ArrayList<>();
            for (PDAnnotation annotation : annotations) {
                if (!imageId.equals(annotation.getCOSObject().getString(IMAGE_ID))) {
                    kept.add(annotation);
                }
            }
            page.setAnnotations(kept);
            changed = true;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return the ids of the images with custom data at (x, y) of the page, in page units with
     * the origin top left
     */
    public synchronized String[] findCustomDataKeys(int pageIndex, int x, int y) {
        List<String> keys = new ArrayList<>();
        if (document != null) {
            PDPage page = document.getPage(pageIndex);
            float[] point = toPdfPoint(page, x, y);
            for (PDAnnotation annotation : annotations(page)) {
                String id = annotation.getCOSObject().getString(IMAGE_ID);
                if (id != null && annotation.getCOSObject().containsKey(CUSTOM_DATA)
                        && annotation.getRectangle() != null
                        && annotation.getRectangle().contains(point[0], point[1])) {
                    keys.add(id);
                }
            }
        }
        return keys.toArray(new String[0]);
    }

    /**
     * @return the ids of all images of the page
     */
    public synchronized String[] listImageIdInternal(int pageIndex) {
        List<String> ids = new ArrayList<>();
        if (document != null) {
            for (PDAnnotation annotation : annotations(document.getPage(pageIndex))) {
                String id = annotation.getCOSObject().getString(IMAGE_ID);
                if (id != null) {
                    ids.add(id);
                }
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * @return the page's text, one array of words per line, boxes in page units with the origin
     * top left
     */
    public synchronized TextWord[][] getTextLines(int pageIndex) {
        final List<TextWord[]> lines = new ArrayList<>();
        if (document == null) {
            return new TextWord[0][];
        }
        try {
            final List<TextWord> line = new ArrayList<>();
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    // A chunk may hold several words; they are split at white space.
                    TextWord word = new TextWord();
                    for (TextPosition position : positions) {
                        String unicode = position.getUnicode();
                        if (unicode == null || unicode.trim().isEmpty()) {
                            if (word.text.length() > 0) {
                                line.add(word);
                                word = new TextWord();
                            }
                            continue;
                        }
                        float left = position.getXDirAdj();
                        float bottom = position.getYDirAdj();
                        float top = bottom - Math.max(position.getHeightDir(), 1f);
                        word.add(unicode, new RectF(left, top, left + position.getWidthDirAdj(), bottom));
                    }
                    if (word.text.length() > 0) {
                        line.add(word);
                    }
                }

                @Override
                protected void writeLineSeparator() {
                    if (!line.isEmpty()) {
                        lines.add(line.toArray(new TextWord[0]));
                        line.clear();
                    }
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(pageIndex + 1);
            stripper.setEndPage(pageIndex + 1);
            stripper.writeText(document, new StringWriter());
            if (!line.isEmpty()) {
                lines.add(line.toArray(new TextWord[0]));
            }
        } catch (IOException ignored) {
        }
        return lines.toArray(new TextWord[0][]);
    }

    /**
     * @return the boxes of the words of the page that contain the text, ignoring case
     */
    public synchronized RectF[] searchPage(int pageIndex, String text) {
        List<RectF> hits = new ArrayList<>();
        if (text != null && text.trim().length() > 0) {
            String needle = text.trim().toLowerCase(Locale.ROOT);
            for (TextWord[] line : getTextLines(pageIndex)) {
                for (TextWord word : line) {
                    // The needle is matched inside single words, whose text never holds white
                    // space. A needle with a space inside finds nothing, and a hit yields the
                    // whole word's box, unlike MuPDF's search over the page text.
                    if (word.text.toLowerCase(Locale.ROOT).contains(needle)) {
                        hits.add(new RectF(word));
                    }
                }
            }
        }
        return hits.toArray(new RectF[0]);
    }

    /**
     * Marks the boxes (page units, origin top left) of the page with a highlight, underline or
     * strike-out annotation.
     */
    public synchronized void addMarkupAnnotation(int pageIndex, RectF[] boxes, Annotation.Type type) {
        if (document == null || boxes == null || boxes.length == 0) {
            return;
        }
        PDPage page = document.getPage(pageIndex);
        String subType;
        float[] rgb;
        switch (type) {
            case UNDERLINE:
                subType = PDAnnotationTextMarkup.SUB_TYPE_UNDERLINE;
                rgb = new float[]{0f, 0f, 1f};
                break;
            case STRIKEOUT:
                subType = PDAnnotationTextMarkup.SUB_TYPE_STRIKEOUT;
                rgb = new float[]{1f, 0f, 0f};
                break;
            default:
                subType = PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT;
                rgb = new float[]{1f, 1f, 0f};
                break;
        }
        PDAnnotationTextMarkup markup = new PDAnnotationTextMarkup(subType);
        float[] quads = new float[boxes.length * 8];
        PDRectangle union = null;
        for (int i = 0; i < boxes.length; i++) {
            PDRectangle r = toPdfRect(page, boxes[i].left, boxes[i].top, boxes[i].width(), boxes[i].height());
            float[] q = {r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getUpperRightY(),
                    r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getLowerLeftY()};
            System.arraycopy(q, 0, quads, i * 8, 8);
            union = union == null ? r : new PDRectangle(Math.min(union.getLowerLeftX(), r.getLowerLeftX()),
                    Math.min(union.getLowerLeftY(), r.getLowerLeftY()),
                    Math.max(union.getUpperRightX(), r.getUpperRightX()) - Math.min(union.getLowerLeftX(), r.getLowerLeftX()),
                    Math.max(union.getUpperRightY(), r.getUpperRightY()) - Math.min(union.getLowerLeftY(), r.getLowerLeftY()));
        }
        markup.setRectangle(union);
        markup.setQuadPoints(quads);
        markup.setColor(new PDColor(rgb, PDDeviceRGB.INSTANCE));
        markup.setPrinted(true);
        try {
            markup.constructAppearances(document);
            page.getAnnotations().add(markup);
            changed = true;
        } catch (IOException ignored) {
        }
    }

    private List<PDAnnotation> annotations(PDPage page) {
        try {
            return page.getAnnotations();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private PDAnnotation findImage(int pageIndex, String imageId) {
        if (document == null || imageId == null) {
            return null;
        }
        for (PDAnnotation annotation : annotations(document.getPage(pageIndex))) {
            if (imageId.equals(annotation.getCOSObject().getString(IMAGE_ID))) {
                return annotation;
            }
        }
        return null;
    }

    private PDRectangle toPdfRect(PDPage page, float x, float y, float w, float h) {
        float[] p = toPdfPoint(page, x, y + h);
        return new PDRectangle(p[0], p[1], w, h);
    }

    private float[] toPdfPoint(PDPage page, float x, float y) {
        PDRectangle box = page.getCropBox();
        return new float[]{box.getLowerLeftX() + x, box.getUpperRightY() - y};
    }
}
