"""Rewrites an unpacked AAR's res/ folder so that aapt 1 (framework API 29) accepts it.

usage: fixres.py RES_DIR FRAMEWORK_RES_APK

What aapt 2 / newer SDKs accept and aapt 1 does not, and what is done about it:
  1. <id name="x"/> in values          -> <item type="id" name="x"/>
     <dimen name="x">30%</dimen>         -> <item name="x" type="dimen">30%</item>
  2. <attr format=".." name="android:x"/> inside a declare-styleable: aapt 1 takes it for a
     redefinition of the framework attr                                  -> format dropped
  3. framework attrs newer than API 29 (e.g. android:lStar):
       <attr name="android:x"/> in a declare-styleable -> a private attr "android_x", so that the
         R.styleable.<Styleable>_android_x field that the AAR's compiled code reads still exists
       <item name="android:x"> in a style, android:x="..." on an element -> removed
  4. framework colours newer than API 29 (@android:color/system_accent1_500 ...)
       -> a fixed grey of the same tone (tone 0 = white, 1000 = black)
  5. "@id/x" used before the "@+id/x" that declares it (outside values) -> "@+id/x"
  6. inline resources <aapt:attr name="android:drawable">...</aapt:attr> -> written out as
     separate files (drawable/, animator/, interpolator/) and referenced by name
  7. <macro name="m">value</macro> (aapt 2 only) -> every @macro/m replaced by its value, macros dropped
"""
import os
import re
import subprocess
import sys

res, fw = sys.argv[1], sys.argv[2]

_fw_cache = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'target', 'framework-names.txt')


def framework_names():
    if os.path.exists(_fw_cache):
        return set(open(_fw_cache).read().split())
    out = subprocess.run(['aapt', 'dump', 'resources', fw], capture_output=True, text=True).stdout
    names = set(m.group(1) for m in re.finditer(r'spec resource 0x[0-9a-f]+ android:(\w+/\w+):', out))
    with open(_fw_cache, 'w') as f:
        f.write('\n'.join(sorted(names)))
    return names


FW = framework_names()


def known_attr(name):
    return 'attr/' + name in FW


def keep_if_known(m):
    return m.group(0) if known_attr(m.group(1)) else ''


def fix_values(t):
    t = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', t)
    t = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', t)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', t)
    t = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', t)

    def styleable_attr(m):
        return m.group(0) if known_attr(m.group(1)) else '<attr name="android_%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>' % m.group(1)
    t = re.sub(r'<attr name="android:(\w+)"\s*/>', styleable_attr, t)

    t = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>', keep_if_known, t)
    return t


def fix_colors(t):
    def grey(m):
        if 'color/' + m.group(1) in FW:
            return m.group(0)
        tone = re.search(r'_(\d+)$', m.group(1))
        level = 128 if not tone else round(255 * (1 - min(int(tone.group(1)), 1000) / 1000))
        return '#FF%02X%02X%02X' % (level, level, level)
    return re.sub(r'@android:color/(\w+)', grey, t)


def fix_xml(t):
    t = re.sub(r'\s+android:(\w+)="[^"]*"', keep_if_known, t)
    t = re.sub(r'"@id/', '"@+id/', t)
    return t


INLINE_TYPE = {'drawable': 'drawable', 'animation': 'animator', 'interpolator': 'interpolator',
               'src': 'drawable', 'background': 'drawable', 'color': 'color'}


def extract_inline(path, t):
    """Moves <aapt:attr name="android:x">ELEMENT</aapt:attr> out into files of their own."""
    from xml.dom import minidom
    doc = minidom.parseString(t.encode('utf-8'))
    base = os.path.splitext(os.path.basename(path))[0]
    root_ns = {a.name: a.value for a in doc.documentElement.attributes.values() if a.name.startswith('xmlns:')}
    n = 0
    while True:
        inline = [e for e in doc.getElementsByTagName('aapt:attr') if not e.getElementsByTagName('aapt:attr')]
        if not inline:
            break
        e = inline[0]
        attr = e.getAttribute('name').split(':')[-1]
        child = [c for c in e.childNodes if c.nodeType == c.ELEMENT_NODE][0]
        for k, v in root_ns.items():
            if not child.hasAttribute(k):
                child.setAttribute(k, v)
        n += 1
        kind = INLINE_TYPE.get(attr, 'drawable')
        name = '%s__inline%d' % (base, n)
        os.makedirs(os.path.join(res, kind), exist_ok=True)
        with open(os.path.join(res, kind, name + '.xml'), 'w', encoding='utf-8') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + child.toxml() + '\n')
        e.parentNode.setAttribute('android:' + attr, '@%s/%s' % (kind, name))
        e.parentNode.removeChild(e)
    return doc.toxml()


def collect_macros():
    """<macro name="x">VALUE</macro> from every values folder; macros may name other macros."""
    macros = {}
    for root, dirs, files in os.walk(res):
        if os.path.basename(root).startswith('values'):
            for fn in files:
                if fn.endswith('.xml'):
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(root, fn), encoding='utf-8').read()):
                        macros[m.group(1)] = m.group(2).strip()
    for _ in range(10):
        changed = False
        for k, v in macros.items():
            nv = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), v)
            if nv != v:
                macros[k] = nv
                changed = True
        if not changed:
            break
    return macros


MACROS = collect_macros()


def fix_macros(t):
    if not MACROS:
        return t
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
    return re.sub(r'@macro/(\w+)', lambda m: MACROS[m.group(1)], t)


for root, dirs, files in os.walk(res):
    folder = os.path.basename(root)
    if folder.startswith('raw'):
        continue  # raw files are copied as they are
    for fn in files:
        if not fn.endswith('.xml'):
            continue
        p = os.path.join(root, fn)
        t = open(p, encoding='utf-8').read()
        o = t
        if folder.startswith('values'):
            t = fix_values(t)
        else:
            if 'aapt:attr' in t:
                t = extract_inline(p, t)
            t = fix_xml(t)
        t = fix_colors(t)
        t = fix_macros(t)
        if t != o:
            with open(p, 'w', encoding='utf-8') as f:
                f.write(t)
