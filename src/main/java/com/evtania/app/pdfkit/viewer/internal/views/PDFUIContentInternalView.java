/*
 * Hosts the PDF reader inside the editor's content container: it opens the file named by the
 * editor's support params through a PDFFileOps and reacts to that object's callbacks. onOpened
 * builds a MuPDFReaderView subclass whose gesture hooks broadcast status and SDK events. The first
 * child set up after each open marks the document ready and runs deferred work, namely stamp
 * loading and queued runnables. A reload snapshots page, scale and position in reloadParams, and
 * the next child setup restores them. Edge swipes on the first or last page arm slideAtEdge, and
 * the next settle runs attachment navigation, which may ask for confirmation through
 * Handler-backed dialogs. Stamp details are gathered on an AsyncTask and rebroadcast through a
 * Handler.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.app.Activity;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.preference.PreferenceManager;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdf.PDFStampItem;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.MuPDFPageAdapter;
import com.evtania.app.pdfkit.core.MuPDFPageView;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.core.MuPDFView;
import com.evtania.app.pdfkit.core.ReaderView;
import com.evtania.app.pdfkit.core.enumeration.MuPDFWidgetHit;
import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;
import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.internal.PDFEditor;
import com.evtania.app.pdfkit.viewer.internal.PDFEditorInternalActivity;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentAfterSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentOpenFailedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentOpenedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageScaledEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampsRetrievedEvent;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOpsInternal;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.view.compat.AppCompatAlertDialog;
import com.evtania.app.vm.PageOrientation;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @hide 内部使用的PDFViewer的内容视图
 */
abstract class PDFUIContentInternalView extends PDFUIView implements PDFFileOps.Callback {

	/**
	 * Codes compared against edgePageIndex, which holds the edge argument of onEdgeReached;
	 * navigateAttachments pairs 1 and 2 with ReaderView.horizontalMode and 3 and 4 with vertical
	 * mode.
	 */
	private static final int MODE_FIRST = 1;
	private static final int MODE_SECOND = 2;
	private static final int MODE_THIRD = 3;
	private static final int MODE_FOURTH = 4;

	/**
	 * Created by openFile and set to null by onClosed. The reload callbacks check it for null,
	 * while getters such as getMuPDFCore and getFilePath2 expect it to be set.
	 */
	private PDFFileOps fileOps;

	/**
	 * Reset to false in onOpened and set to true by the first onChildSetup of that reader;
	 * loadStampInfo defers its task until then.
	 */
	private AtomicBoolean documentReady = new AtomicBoolean();

	/**
	 * Set when loadStampInfo runs before the document is ready; onReloadFailed consumes it once
	 * and starts the stamp task.
	 */
	private AtomicBoolean stampRetrievalPending = new AtomicBoolean();

	/**
	 * Armed by onEdgeReached and consumed by the next onViewSettled, which then runs
	 * navigateAttachments instead of the default settle.
	 */
	private AtomicBoolean slideAtEdge = new AtomicBoolean();

	private long pendingTimestamp = -1;

	/**
	 * Edge code from the last onEdgeReached on the first or last page; -1 until such an edge is
	 * reached.
	 */
	private int edgePageIndex = -1;

	/**
	 * Copied from settings.getHideStatusBar in onOpened. When true, showAttachment and
	 * confirmCloseDocument ask through a dialog before acting.
	 */
	private boolean attachmentsEnabled = false;

	/**
	 * True while a confirmation dialog is open, so a second request is ignored; clearPendingSlide
	 * resets it from either dialog button.
	 */
	private boolean alertShowing = false;

	/**
	 * Copied from settings.getDoubleTapZoom; allows the close-document prompt at the end edges and
	 * is one of two flags that arm slideAtEdge.
	 */
	private boolean closeOnEndEnabled = false;

	/**
	 * Copied from settings.getReadOnly; required for swiping between attachments and the main
	 * document.
	 */
	private boolean swipeEnabled = false;

	/**
	 * Target waiting for dialog confirmation: either an attachment or a close request.
	 */
	private PendingSlideViewParams pendingSlideParams = null;

	/**
	 * Switches getDisplayName to the document title and makes navigateAttachments treat the open
	 * file as an attachment.
	 */
	private AtomicBoolean attachmentMode = new AtomicBoolean();

	/**
	 * Non-null from onReloadStarted until the next onChildSetup applies and clears it; onOpened
	 * also uses it to choose between first-open setup and restoring a page.
	 */
	ReloadParams reloadParams;

	/**
	 * Set after the first runPendingRunnables call, even with an empty list, so only runnables
	 * queued before that call are dispatched.
	 */
	private AtomicBoolean pendingRunsDone = new AtomicBoolean();

	/**
	 * Created in onOpened and set to null in onClosed; most page getters dereference it without a
	 * check.
	 */
	MuPDFReaderView readerView;
	FrameLayout contentContainer;

	private ArrayList<Runnable> pendingRunnables = new ArrayList<>();

	protected final LinearLayout rootLayout;

	/**
	 * The content container is looked up before any file is opened, because onOpened adds the
	 * reader to it. If params or its description2 is null, an alert is shown and no file is
	 * opened, so fileOps stays null.
	 */
	PDFUIContentInternalView(PDFUIEditor editor, LinearLayout rootLayout) {
		super(editor);
		this.rootLayout = rootLayout;
		this.contentContainer = rootLayout
				.findViewById(getAppResources().getIdResId("rhmo_pdf_view_content"));
		com.evtania.app.support.Params params = editor.getSupportParams();
		if (params == null || params.getDescription2() == null) {
			AppCompatAlertDialog
					.showAlert(getContext(), "错误", "无效的参数！",
							"确定", this);
			return;
		}
		// Results of the open arrive asynchronously through the PDFFileOps.Callback methods below,
		// onOpened or onOpenFailed.
		openFile(params.getTargetPath(), params.getDescription2());
	}

	@Override
	public View getView() {
		return rootLayout;
	}

	/**
	 * 添加一个等待运行的Runnable, 这些Runnable在文档首次显示后在UI线程上运行
	 */
	public void addPendingRunnable(Runnable runnable) {
		// Entries are kept in insertion order and compared with equals, so adding the same
		// Runnable twice queues it once; they run on the UI thread after the first child setup.
		if (pendingRunnables != null && !pendingRunnables.contains(runnable))
			this.pendingRunnables.add(runnable);
	}

	@Override
	public void onStampDeleted(StampDeleteResult result) {
		// Reloading redraws the document without the deleted stamp; the reload passes through
		// onReloadStarted, which snapshots the current view.
		if (fileOps != null) {
			fileOps.reload();
		}
	}

	/**
	 * 获取导航按钮的工具栏
	 */
	public LinearLayout getNavControllers() {
		// The id is resolved by resource name at runtime, so the layout must contain a view with
		// that name of type LinearLayout or the cast fails.
		int id = getAppResources().getIdResId("editor_nav_controllers");
		return (LinearLayout) findView(id);
	}

	/**
	 * 获取面板的容器
	 */
	public FrameLayout getTabContainer() {
		int id = getAppResources().getIdResId("editor_tab_container");
		return (FrameLayout) findView(id);
	}

	@Override
	public void onOpenFailed() {
		AppCompatAlertDialog
				.showAlert(getContext(), "错误", "打开文档失败！",
						"确定", new OpenFailedHandler(getEditor()));
	}

	public MuPDFCore getMuPDFCore() {
		return fileOps.getCore();
	}

	@Override
	public void onOpened() {
		// The three flags are read again on every open and control edge-swipe navigation and the
		// confirmation dialogs.
		closeOnEndEnabled = getEditor().getSettings().getDoubleTapZoom();
		attachmentsEnabled = getEditor().getSettings().getHideStatusBar();
		swipeEnabled = getEditor().getSettings().getReadOnly();
		// Reset so the first onChildSetup of the new reader runs the ready work again.
		documentReady.set(false);
		readerView = new MuPDFReaderView(getEditor().getActivity()) {
			@Override
			protected void onViewSettled(View mv) {
				// onEdgeReached sets slideAtEdge on the first or last page. The next settle then
				// runs attachment navigation instead of the default settle handling, and drops any
				// earlier pending dialog target unless its dialog is still showing. The flag is
				// cleared here and in onReloadFailed.
				if (slideAtEdge.get()) {
					slideAtEdge.set(false);
					if (!alertShowing) {
						pendingSlideParams = null;
					}
					navigateAttachments();
				} else {
					super.onViewSettled(mv);
				}
			}

			@Override
			protected void onWidgetHit(final MuPDFWidgetHit link) {
				super.onWidgetHit(link);
				MuPDFView pageView = (MuPDFView) readerView.getCurrentView();
				if (pageView != null) {
					// Selecting nothing deselects any annotation on the current page; the other
					// two hits only post a status message.
					switch (link) {
						case Annotation:
							broadcastStatus("当前选中标记");
							break;
						case Nothing:
							pageView.deselectAnnotation();
							break;
						case Widget:
							broadcastStatus("当前选中窗体");
							break;
					}
				}
			}

			@Override
			protected void onCustomDataHit(int page, float x, float y, String[] keys) {
				// Custom data for the hit keys is extracted asynchronously and passed with the tap
				// page and coordinates to onCustomDataReceived.
				super.onCustomDataHit(page, x, y, keys);
				if (getFileOps() != null) {
					getFileOps().extractCustomDataByKeys(page, keys, new CustomData.Callback() {
						@Override
						public void onResult(final CustomData[] customData) {
							onCustomDataReceived(page, x, y, customData);
						}
					});
				}
			}

			@Override
			protected void onSingleTap(MotionEvent e) {
				super.onSingleTap(e);
				PDFUIFloatingActionView floatingActionView = getEditor().getFloatingActionView();
				if (floatingActionView != null) {
					floatingActionView.toggleVisibility();
				}
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				super.onScaleEnd(detector);

				// The final scale is broadcast once per pinch, when the gesture ends.
				broadcastEvent(PDFSDKInternalEvent.PAGE_SCALED, new PDFViewPageScaledEvent(getScale()));

			}

			@Override
			protected void onChildSetup(int i, View v) {
				super.onChildSetup(i, v);
				// The first child setup after onOpened triggers onReloadFailed, which builds the
				// bottom navigation, runs any deferred stamp load and dispatches the pending
				// runnables.
				if (!documentReady.get()) {
					documentReady.set(true);
					onReloadFailed();
				}

				// After a reload the saved scale and position are reapplied; applyReloadParams
				// then clears reloadParams, so later child setups skip this.
				if (reloadParams != null) {
					readerView.setScaleAndPosition(reloadParams.getScale(), reloadParams.getPosition());
					applyReloadParams(reloadParams.page);
				}
			}

			@Override
			protected void onEdgeReached(final int pageIndex, int edge) {
				super.onEdgeReached(pageIndex, edge);
				// Only the first and last pages count; in a one-page document page 0 matches both.
				// Nothing is armed when both closeOnEndEnabled and swipeEnabled are false.
				if ((pageIndex == 0
						|| pageIndex == getMuPDFCore().getPageCount() - 1)) {
					if (closeOnEndEnabled || swipeEnabled) {
						edgePageIndex = edge;
						slideAtEdge.set(true);
					}
				}

			}

			@Override
			protected void onPageChanged(final int newPageIndex) {
				// Page changes can arrive after onClosed has dropped fileOps, so they are ignored
				// then.
				if (fileOps == null || fileOps.getCore() == null) {
					return;
				}
				super.onPageChanged(newPageIndex);
				final PDFViewPageIndexChanged pagesCountChanged = new PDFViewPageIndexChanged();
				// setPageIndex receives the page count and the target is 1-based: moving to index
				// 4 of a 10-page file sends 10 and 5.
				pagesCountChanged.setPageIndex(fileOps.getCore().getPageCount());
				pagesCountChanged.setTargetPageIndex(newPageIndex + 1);
				broadcastEvent(PDFSDKInternalEvent.PAGE_INDEX_CHANGED, pagesCountChanged);
			}
		};

		final MuPDFPageAdapter pageAdapter = new MuPDFPageAdapter(getContext(),
				fileOps.getCore());
		readerView.setAdapter(pageAdapter);

		final FrameLayout.LayoutParams readerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// A reader from an earlier open or reload is removed so only the new one fills the
		// container.
		if (contentContainer.getChildCount() > 0) {
			contentContainer.removeAllViews();
		}

		contentContainer
				.addView(readerView, readerParams);
		final int pageCount = getMuPDFCore().getPageCount();
		// reloadParams is null on a first open, which applies settings and the view mode; a reload
		// only restores the page here.
		if (reloadParams == null) {
			final PDFSettings settings = getEditor().getSettings();
			// The setting is treated as 1-based and clamped to the page range: 0 gives max(0, -1)
			// = 0, and 15 in a 10-page file gives min(14, 9) = 9.
			final int initialPage = Math.min(Math.max(0, settings.getPageSpacing() - 1), pageCount - 1);
			readerView.setCurrentIndex(initialPage);
			final int maxCacheCount = settings.getMaxCachedPages();
			// -1 means the value is not written, leaving whatever the preference already holds.
			if (maxCacheCount != -1) {
				PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
						.putInt("rhmo_pdf_ink_color", maxCacheCount).apply();
			}
			// Clamped to 1..50 before storing, so 0.5 becomes 1 and 80 becomes 50.
			final float inkWidth = Math.min(Math.max(settings.getZoomLevel(), 1), 50);
			PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
					.putFloat("rhmo_pdf_ink_width", inkWidth).apply();

			getEditor().getFooterView()
					.updatePageInfo(readerView.getCurrentIndex() + 1, pageCount, PageOrientation.HORIZONTAL);
			broadcastStatus("文档打开成功");

			// Exact match on "ReadOnly"; Objects.equals treats a null access mode as not
			// read-only.
			boolean readOnly = Objects.equals(getEditor()
					.getAccessMode(), "ReadOnly");

			if (readOnly) {
				readerView.setMode(PDFReaderMode.READONLY);
				getEditor().getNavigationView().getMenu()
						.findItem(R.id.rhmo_pdf_editor_nav_save)
						.setVisible(false);
			}

			// In read-only mode no view-mode event is broadcast, so the settings view mode is not
			// applied; values outside the three cases change nothing.
			if (readOnly) {
				readerView.setMode(PDFReaderMode.READONLY);
			} else {
				switch (settings.getViewMode()) {
					case READ:
						broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
						break;
					case WRITE:
						broadcastEvent(PDFSDKInternalEvent.SET_FREE_DRAW_MODE, new PDFViewFreeDrawModeEvent(null));
						break;
					case CONTENT:
						broadcastEvent(PDFSDKInternalEvent.SET_CONTENT_MODE, new PDFViewContentModeEvent());
						break;
					default:
				}
			}
		} else {
			// Only the page index is set now; scale and position wait for onChildSetup, after the
			// child has been laid out.
			readerView.setCurrentIndex(reloadParams.getPageIndex());
		}

		// Posted to the reader's queue so the opened event is sent after the current UI work. The
		// event receives getDisplayName as its path and getFilePath2 as its name, and is sent both
		// as an internal event and as a synchronous intent for this session.
		readerView.post(new Runnable() {
			@Override
			public void run() {
				final PDFDocumentOpenedEvent event = new PDFDocumentOpenedEvent();
				event.setDocumentPath(getDisplayName());
				event.setDocumentName(getFilePath2());
				event.setReadOnly(Objects.equals(getEditor().getAccessMode(), "ReadOnly"));
				broadcastEvent(PDFSDKInternalEvent.FILE_OPENED, event);
				InternalIntents.broadcastSync(getContext(),
						InternalEventType.TypeName.PDF_FILE_OPENED, event, getSessionId());
			}
		});
	}

	/**
	 * Empty hook for subclasses; called from the asynchronous custom data callback with the
	 * original tap page and coordinates.
	 */
	protected void onCustomDataReceived(int page, float x, float y, final CustomData[] customData) {
		
	}

	public int getCurrentPage() {
		return readerView.getCurrentIndex();
	}

	public PDFReaderMode getReaderMode() {
		// Before onOpened and after onClosed there is no reader, so Viewing is reported.
		return readerView == null ? PDFReaderMode.Viewing : readerView.getMode();
	}

	public MuPDFPageView getCurrentPageView() {
		return (MuPDFPageView) readerView.getCurrentView();
	}

	@Override
	public void onPasswordIncorrect() {
		broadcastStatus("文档密码错误");
	}

	public String getDocumentTitle() {
		return fileOps.getName();
	}

	@Override
	public void onCancelled() {
		if (fileOps != null) {
			fileOps.reload();
		}
	}

	public PDFFileOps getFileOps() {
		return fileOps;
	}

	public String getFilePath2() {
		return fileOps.getFilePath();
	}

	@Override
	public void onClosed() {
		// fileOps is nulled first; the reload and stamp callbacks check it before use. The
		// thumbnails exist only after a successful open.
		fileOps = null;
		if (getEditor().getThumbnailsView() != null) {
			getEditor().getThumbnailsView().reset();
		}
		if (readerView != null) {
			// Each child page view releases its resources before the reader is dropped; thumbnails
			// are reset first.
			readerView.applyToChildren(new ReaderView.ViewMapper() {
				@Override
				public void apply(View v) {
					((MuPDFView) v).releaseResources();
				}
			});
			readerView = null;
		}
	}

	public MuPDFReaderView getReaderView() {
		return readerView;
	}

	@Override
	public void onSaved() {
		broadcastStatus("文档保存成功");
	}

	public String getDisplayName() {
		// For the main document the target path from the support params is shown; in attachment
		// mode, or without params, the title from fileOps is used.
		final PDFEditor editor = getEditor();
		if (!isAttachmentMode()) {
			if (editor != null) {
				final com.evtania.app.support.Params params = editor.getSupportParams();
				if (params != null) {
					return params.getTargetPath();
				}
			}
		}
		return getDocumentTitle();
	}

	@Override
	public void onReloaded() {
		broadcastStatus("文档内容已更新");

		// The activity must be a PDFEditorInternalActivity or the cast fails. A reload is reported
		// to listeners as a successful save with action NONE.
		PDFEditorInternalActivity activity = (PDFEditorInternalActivity) getEditor().getActivity();
		PDFDocumentAfterSaveEvent afterSaveEvent = activity.createAfterSaveEvent();
		afterSaveEvent.setAction(PDFDocumentAfterSaveEvent.Action.NONE);
		afterSaveEvent.setSuccessful(true);
		InternalIntents.broadcastSync(getContext(),
				InternalEventType.TypeName.PDF_FILE_SAVED, afterSaveEvent, getSessionId());

	}

	/**
	 * Centers a page narrower than the container: container 1080 and page 900 give (1080 - 900) /
	 * 2 = 90, and a wider page gives 0. Requires a current page view.
	 */
	public int getHorizontalOffset() {
		int horizontalOffset = 0;
		final MuPDFPageView currentPageView = (MuPDFPageView) readerView.getCurrentView();
		final int pageWidth = currentPageView.getWidth();
		int contentWidth = contentContainer.getWidth();
		if (pageWidth < contentWidth) {
			horizontalOffset = (contentWidth - pageWidth) / 2;
		}
		return horizontalOffset;
	}

	public float getPageScale() {
		final MuPDFPageView currentPageView = (MuPDFPageView) readerView.getCurrentView();
		// 1 when no page view is current, for example before the first layout.
		if (currentPageView != null) {
			return currentPageView.getScale();
		} else {
			return 1f;
		}
	}

	@Override
	public void onSaveFailed() {
		// A failed save triggers a reload of the document.
		if (fileOps != null) {
			fileOps.reload();
		}
	}

	@Override
	public void onStampProgress(int progress, int total, String message) {
	}

	@Override
	public void onStampsAdded() {
		if (fileOps != null) {
			fileOps.reload();
		}
	}

	@Override
	public void onPageStampStarted(int page, String message) {
	}

	protected void applyReloadParams(final int targetPageIndex) {
		// A reload in SAVE_MODE_2 re-enters free-draw mode 200 ms later, after the restored page
		// is in place. reloadParams is cleared in every case so the restore runs once.
		if (PDFViewDrawSaveEvent.SAVE_MODE_2 == reloadParams.getReloadMode()) {
			readerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					broadcastEvent(PDFSDKInternalEvent.SET_FREE_DRAW_MODE, new PDFViewFreeDrawModeEvent(null));
				}
			}, 200);
		}
		reloadParams = null;
	}

	@Override
	protected void dispatchEvent(PDFSDKInternalEvent event, Parcelable data) {

	}

	@Override
	public void onReloadFailed() {
		slideAtEdge.set(false);
		if (fileOps != null) {
			PDFEditorInternalActivity activity = (PDFEditorInternalActivity) getEditor().getActivity();
			activity.setupBottomNavigation(getMuPDFCore());
			// A stamp request made before the document was ready is started now, only once.
			if (stampRetrievalPending.get()) {
				stampRetrievalPending.set(false);
				loadStampInfo();
			}
		}
		runPendingRunnables();
	}

	private void runPendingRunnables() {
		// Each runnable goes to runOnUiThread and null entries are skipped; the flag is set even
		// when nothing ran, so this dispatches at most once per view.
		if (!pendingRunnables.isEmpty() && !pendingRunsDone.get()) {
			for (Runnable r : pendingRunnables) {
				if (r != null) {
					getEditor().getActivity().runOnUiThread(r);
				}
			}
		}
		pendingRunsDone.set(true);
	}

	@Override
	public void onReloadStarted() {
		// Snapshots page, scale and position with reload mode 1 so that onChildSetup can restore
		// the view after the reload; requires a reader to exist.
		reloadParams = new ReloadParams(getCurrentPage(), readerView.getScale(), readerView.getPosition(), 1);
		if (getEditor().getThumbnailsView() != null) {
			getEditor().getThumbnailsView().reset();
		}
	}

	public void addStampImage(String stampPath, String pageIndexText) {
		// The stamp path and page text are handed to the file ops, and the reload applies them and
		// goes through the reload snapshot and restore.
		fileOps.setFileInfo(stampPath, pageIndexText, null);
		fileOps.reload();
	}

	public void loadStampInfo() {
		// Before the first child setup the request is only flagged; onReloadFailed starts it
		// later.
		if (documentReady.get()) {
			new StampInfoRetrieveTask(getFileOps(), new StampsRetrievedHandler(getEditor())).execute();
		} else {
			stampRetrievalPending.set(true);
		}
	}

	public void setAttachmentMode(boolean on) {
		attachmentMode.set(on);
	}

	private boolean isAttachmentMode() {
		return attachmentMode.get();
	}

	private void openFile(final String name, final String description) {
		// An earlier PDFFileOps is closed before a new one replaces it; the new one reports back
		// through this view's callbacks.
		if (fileOps != null) {
			fileOps.close();
		}
		fileOps = new PDFFileOpsInternal(getEditor().getActivity(), this);
		fileOps.open(name, description);
	}

	private void dispatchFileClose() {
		// Broadcasts the close request with the session id; both the immediate path and the
		// confirmed dialog path end here.
		broadcastEvent(PDFSDKInternalEvent.FILE_CLOSE, getSessionId());
	}

	private void showAttachment(final Attachment attachment, final String message) {

		// When confirmation is enabled and no dialog is open, the target is stored and a dialog is
		// shown. When confirmation is disabled the attachment is acted on immediately; while a
		// dialog is open the request is ignored.
		if (attachmentsEnabled && !alertShowing) {
			pendingSlideParams = new PendingSlideViewParams();
			pendingSlideParams.attachment = attachment;
			pendingSlideParams.message = message;
			alertShowing = true;
			// The handler receives the dialog result: what 0 confirms and opens the stored
			// attachment, and any other value only closes the prompt.
			AppCompatAlertDialog
					.showAlertWithOptions(getEditor().getActivity(), "警告", message,
							"查看文档", "取消", new PendingSlideAttachmentHandle(this));
		} else if (!attachmentsEnabled) {
			pendingSlideParams = null;
			openAttachment(attachment);
		}
	}

	private void confirmCloseDocument() {
		// Same rules as showAttachment: a dialog when confirmation is enabled and none is open, an
		// immediate close when confirmation is disabled, and nothing while a dialog is showing.
		if (attachmentsEnabled && !alertShowing) {
			pendingSlideParams = new PendingSlideViewParams();
			pendingSlideParams.closeDocument = true;
			pendingSlideParams.message = "关闭当前的文档";
			alertShowing = true;
			AppCompatAlertDialog
					.showAlertWithOptions(getEditor().getActivity(), "警告", "关闭当前的文档",
							"关闭文档", "取消", new PendingSlideOutHandle(this));

		} else if (!attachmentsEnabled) {
			pendingSlideParams = null;
			dispatchFileClose();
		}

	}

	private void clearPendingSlide() {
		// Only the dialog flag is reset; pendingSlideParams stays until the next edge settle
		// clears it or a new request replaces it.
		alertShowing = false;
	}

	private void openPendingAttachment() {
		// Acts only on an attachment target; a stored close request is ignored here, because
		// PendingSlideOutHandle handles closing.
		if (pendingSlideParams != null) {
			if (!pendingSlideParams.closeDocument) {
				if (pendingSlideParams.attachment != null) {
					getEditor().removeAttachment(pendingSlideParams.attachment);
				}
			}
		}
	}

	private void openAttachment(Attachment target) {
		getEditor().removeAttachment(target);
	}

	// 在文档边缘滑动时切换到正文、上一个/下一个附件, 或关闭文档
	private void navigateAttachments() {
		final List<Attachment> attachments = getEditor().getAttachments();
		final boolean hasAttachments = attachments != null && !attachments.isEmpty();
		if (isAttachmentMode()) {

			Attachment currentAttachment = getEditor().getCurrentAttachment();

			final int indexOfAttachment = getEditor().indexOfAttachment(currentAttachment);

			// Example with attachments [A, B, C] and B current (index 1): a backward edge
			// (horizontal 2 or vertical 3, with swipeEnabled) offers A, a forward edge (horizontal
			// 1 or vertical 4) offers C; at index 0 the backward target is the main document.
			if (indexOfAttachment > -1 && attachments != null && !attachments.isEmpty()) {

				final boolean backToMainContent = ReaderView.horizontalMode && edgePageIndex == MODE_SECOND && swipeEnabled
						|| !ReaderView.horizontalMode && edgePageIndex == MODE_THIRD && swipeEnabled;
				if (backToMainContent) {
					if (indexOfAttachment == 0) {
						// The main document is rebuilt as an Attachment from the support params,
						// including description2, which openFile used as its description.
						com.evtania.app.support.Params mainDocParams = getEditor().getSupportParams();
						Attachment mainDocument = new Attachment(mainDocParams.getTargetPath(),
								mainDocParams.getTitle(), mainDocParams.getAddress(), mainDocParams.getMode());
						mainDocument.setDescription(mainDocParams.getDescription2());
						showAttachment(mainDocument, "继续查看正文文档");
					} else {
						final Attachment publicAttachment1 = attachments
								.get(indexOfAttachment - 1);
						if (publicAttachment1 != null) {
							showAttachment(publicAttachment1, "查看上一个附件文档");
						}
					}
				} else {
					final boolean gotoNext = ReaderView.horizontalMode && edgePageIndex == MODE_FIRST && swipeEnabled
							|| !ReaderView.horizontalMode && edgePageIndex == MODE_FOURTH && swipeEnabled;
					if (gotoNext) {
						// On the last attachment a forward swipe can only offer to close the
						// document, and only when closeOnEndEnabled is set.
						if (indexOfAttachment == attachments.size() - 1) {
							if (closeOnEndEnabled) {
								confirmCloseDocument();
							}
						} else {
							if (indexOfAttachment < attachments.size()) {
								final Attachment attachment = attachments
										.get(indexOfAttachment + 1);
								if (attachment != null) {
									showAttachment(
											attachment,
											"查看下一个附件文档"
									);
								}
							}
						}

					}
				}
			}
		} else {
			// For the main document, horizontal edge 1 or vertical edge 3 offers the first
			// attachment when attachments exist and swipeEnabled is set; otherwise it falls back
			// to the close prompt.
			final boolean gotoFirst = ReaderView.horizontalMode && edgePageIndex == MODE_FIRST || !ReaderView.horizontalMode
					&& edgePageIndex == MODE_THIRD;
			if (gotoFirst) {

				if (hasAttachments && swipeEnabled) {
					final Attachment publicAttachment = attachments.get(0);
					if (publicAttachment != null) {
						showAttachment(publicAttachment, "查看附件文档");
					}
				} else {
					if (closeOnEndEnabled) {
						confirmCloseDocument();
					}
				}

			} else {
				// Horizontal edge 2 or vertical edge 4 on the main document offers only the close
				// prompt.
				final boolean gotoNext = ReaderView.horizontalMode
						&& edgePageIndex == MODE_SECOND || !ReaderView.horizontalMode && edgePageIndex == MODE_FOURTH;
				if (gotoNext) {
					if (closeOnEndEnabled) {
						confirmCloseDocument();
					}
				}
			}
		}
	}

	/**
	 * Holds either an attachment to open or closeDocument set to true, plus the message shown in
	 * the dialog.
	 */
	class PendingSlideViewParams {
		Attachment attachment;
		String message;
		boolean closeDocument;
	}

	/**
	 * Dialog callback for attachment prompts. It holds the view weakly, so an open dialog does not
	 * keep the view reachable; what 0 confirms and other values cancel.
	 */
	private static class PendingSlideAttachmentHandle extends Handler {

		private final WeakReference<PDFUIContentInternalView> viewRef;

		PendingSlideAttachmentHandle(PDFUIContentInternalView view) {
			this.viewRef = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			if (viewRef.get() != null) {
				if (msg.what == 0) {
					confirmSlide(viewRef.get());
				} else {
					cancelSlide(viewRef.get());
				}
			}
		}

		private void cancelSlide(PDFUIContentInternalView view) {
			view.clearPendingSlide();
		}

		private void confirmSlide(PDFUIContentInternalView view) {
			view.clearPendingSlide();
			view.openPendingAttachment();
		}
	}

	/**
	 * Dialog callback for the close prompt: what 0 clears the prompt and dispatches FILE_CLOSE,
	 * and other values only clear it.
	 */
	private static class PendingSlideOutHandle extends Handler {

		private final WeakReference<PDFUIContentInternalView> viewRef;

		PendingSlideOutHandle(PDFUIContentInternalView view) {
			this.viewRef = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			if (viewRef.get() != null) {
				if (msg.what == 0) {
					confirmClose(viewRef.get());
				} else {
					cancelClose(viewRef.get());
				}
			}
		}

		private void cancelClose(PDFUIContentInternalView view) {
			view.clearPendingSlide();
		}

		private void confirmClose(PDFUIContentInternalView view) {
			view.clearPendingSlide();
			view.dispatchFileClose();
		}
	}

	/**
	 * Snapshot of the view taken when a reload starts; reloadMode decides whether
	 * applyReloadParams re-enters free-draw mode.
	 */
	static class ReloadParams implements PDFFileOps.FileReloadParams {

		int page;
		float scale;
		int reloadMode; // 重新加载后的模式
		PointF position;

		ReloadParams(int pageIndex, float scale, PointF position, int reloadMode) {
			this.page = pageIndex;
			this.scale = scale;
			this.position = position;
			this.reloadMode = reloadMode;
		}

		public static ReloadParams empty() {
			// Page 0, scale 1, origin position and reload mode 1.
			return new ReloadParams(0, 1f, new PointF(0, 0), 1);
		}

		@Override
		public int getPageIndex() {
			return page;
		}

		@Override
		public PointF getPosition() {
			return position;
		}

		public ReloadParams copy() {
			// The new object shares the same PointF instance, so changes to the position show in
			// both.
			return new ReloadParams(page, scale, position, reloadMode);
		}

		public int getReloadMode() {
			return reloadMode;
		}

		@Override
		public float getScale() {
			return scale;
		}

		@Override
		public String toString() {
			// reloadMode is left out of the text.
			return "ReloadParams{" +
					"page=" + page +
					", scale=" + scale +
					", position=" + position +
					'}';
		}
	}

	/**
	 * Runs when the open-failure dialog reports back. It sends the failure with the error from
	 * fileOps, or a new IOException when there is none, then finishes the activity. The reference
	 * is cleared, so later messages do nothing.
	 */
	private static class OpenFailedHandler extends Handler {

		private WeakReference<PDFUIEditor> editorRef;

		OpenFailedHandler(PDFUIEditor editor) {
			editorRef = new WeakReference<>(editor);
		}

		@Override
		public void handleMessage(Message msg) {
			if (editorRef != null && editorRef.get() != null) {
				final PDFUIEditor editor = editorRef.get();
				final Activity activity = editor.getActivity();
				if (activity != null) {
					final PDFUIContentView contentView = editor.getContentView();
					if (contentView != null) {
						final PDFFileOps fileOps = contentView.getFileOps();
						Throwable error = null;
						if (fileOps == null) {
							error = new IOException();
						} else {
							error = fileOps.getError();
						}
						InternalIntents.broadcastSync(activity, InternalEventType.TypeName.PDF_FILE_OPEN_FAILED,
								new PDFDocumentOpenFailedEvent(fileOps == null ? null : contentView.getFilePath2(), error), editor.getSessionId());
					}
					activity.finish();
				}
				editorRef.clear();
			}
		}
	}

	/**
	 * Single-use: it reads the event stored under "DataRetrieved", rebroadcasts it for the session
	 * and then clears its reference.
	 */
	private static class StampsRetrievedHandler extends Handler {

		private WeakReference<PDFUIEditor> editorRef;

		StampsRetrievedHandler(PDFUIEditor editor) {
			editorRef = new WeakReference<>(editor);
		}

		@Override
		public void handleMessage(Message msg) {
			if (editorRef != null && editorRef.get() != null) {
				final PDFUIEditor editor = editorRef.get();
				if (editor.getActivity() != null &&
						editor.getContentView() != null) {
					Bundle data = msg.getData();
					final PDFStampsRetrievedEvent stampsLoaded = data.getParcelable("DataRetrieved");

					if (stampsLoaded != null) {
						PDFInternalIntents.broadcastSync(editor.getActivity(), PDFSDKInternalEvent.STAMP_DATA_RETRIEVED,
								stampsLoaded, editor.getSessionId());
					}
				}
				editorRef.clear();
			}
		}
	}

	// 获取所有图章的详细信息
	private static class StampInfoRetrieveTask
			extends AsyncTask<Void, Void, Map<Integer, SparseArray<PDFStampItem>>> {

		final WeakReference<PDFFileOps> fileOpsRef;

		final StampsRetrievedHandler retrievedHandler;

		@Override
		protected Map<Integer, SparseArray<PDFStampItem>> doInBackground(Void... voids) {
			Map<Integer, SparseArray<PDFStampItem>> stampsInfo = new ArrayMap<>();
			if (fileOpsRef.get() != null) {
				final PDFFileOps fileOps = fileOpsRef.get();
				if (fileOps != null) {
					final MuPDFCore core = fileOps.getCore();
					if (core != null) {
						final int cc = core.getPageCount();
						for (int i = 0; i < cc; i++) {
							SparseArray<PDFStampItem> stampItems = new SparseArray<PDFStampItem>();
							// Custom data is fetched per id on the background thread; an id whose
							// bytes fail to parse is skipped.
							final String[] stampIds = core.listImageIdInternal(i);
							if (stampIds != null && stampIds.length > 0) {
								for (int j = 0; j < stampIds.length; j++) {
									String imageIndex = stampIds[j];
									if (imageIndex != null) {
										final byte[] stampDataBytes = core.getCustomData(i, imageIndex);
										PDFStampData stampData = null;
										try {
											stampData = new PDFStampData();
											stampData.fromBytes(stampDataBytes);
										} catch (IOException e) {
											stampData = null;
											e.printStackTrace();
										}
										if (stampData != null) {
											final PDFStampItem stampItem = new PDFStampItem();
											stampItem.setStampData(stampData);
											stampItem.setIndex(i);
											// The "img" prefix is stripped for the title, so
											// "img12" becomes "12".
											if (imageIndex.startsWith("img")) {
												imageIndex = imageIndex.substring("img".length());
											}
											stampItem.setTitle(imageIndex);
											// Keyed by position in the id list, so keys have gaps
											// where ids were null or failed to parse.
											stampItems.put(j, stampItem);
										}
									}
								}
							}
							stampsInfo.put(i, stampItems);
						}
					}
				}
			}

			return stampsInfo;
		}

		private StampInfoRetrieveTask(PDFFileOps fileOps, StampsRetrievedHandler retrievedHandler) {
			this.fileOpsRef = new WeakReference<PDFFileOps>(fileOps);
			this.retrievedHandler = retrievedHandler;
		}

		@Override
		protected void onPostExecute(Map<Integer, SparseArray<PDFStampItem>> stampsReceived) {
			super.onPostExecute(stampsReceived);
			if (retrievedHandler != null) {
				final PDFStampsRetrievedEvent event = new PDFStampsRetrievedEvent();
				event.setStamps(stampsReceived);
				// onPostExecute runs on the UI thread and calls handleMessage directly, so
				// delivery is synchronous; the map travels in the bundle event and as the message
				// object.
				final Message message = Message.obtain(null, 0, stampsReceived);
				final Bundle bundle = new Bundle();
				bundle.putParcelable("DataRetrieved", event);
				message.setData(bundle);
				retrievedHandler.handleMessage(message);
			}
			fileOpsRef.clear();
		}
	}

	/**
	 * Message what 0 selects and 1 deselects the annotation on the current page view; other values
	 * are ignored. Requires a current page view.
	 */
	static class AnnotationSelectionHandler extends Handler {

		WeakReference<PDFUIContentInternalView> viewRef;

		AnnotationSelectionHandler(PDFUIContentInternalView view) {
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			if (viewRef != null && viewRef.get() != null) {
				switch (msg.what) {
					case 0:
						viewRef.get().getCurrentPageView().selectAnnotation();
						break;
					case 1:
						viewRef.get().getCurrentPageView().deselectAnnotation();
						break;
				}

			}
		}
	}
}
