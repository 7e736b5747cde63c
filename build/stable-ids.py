# Prints aapt2 stable-id lines for every resource id that the project's own R.java gives.
# A resource named with dots (a style such as OaTheme.Black) stands in R.java with underscores.
import glob, re, sys
text = open(sys.argv[1], encoding='utf-8').read()
dotted = {}
for f in glob.glob(sys.argv[2] + '/values*/*.xml'):
    for name in re.findall(r'name="([^"]*\.[^"]*)"', open(f, encoding='utf-8').read()):
        dotted[name.replace('.', '_')] = name
for m in re.finditer(r'public static final class (\w+)\s*\{(.*?)\n    \}', text, re.S):
    kind, body = m.group(1), m.group(2)
    if kind == 'styleable':
        continue
    for name, value in re.findall(r'(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
        v = int(value, 0)
        if v >> 24 == 0x7f:
            print('cn.oa.android.app.v3:%s/%s = 0x%08x' % (kind, dotted.get(name, name), v))
