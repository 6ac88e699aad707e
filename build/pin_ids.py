#!/usr/bin/env python3
"""Writes a public.xml that pins every resource res defines to the id the committed R.java files give it.

usage: pin_ids.py RES_DIR OUT_PUBLIC_XML R.java...
Attribute ids come from the attr classes and from the styleable arrays (Foo_bar = i -> Foo[i]).
aapt v1 refuses a <public> entry for a name that res does not define, so only defined names are listed.
"""
import os, re, sys
import xml.etree.ElementTree as ET

res_dir, out, r_files = sys.argv[1], sys.argv[2], sys.argv[3:]

ids = {}
for path in r_files:
    text = open(path, encoding='utf-8').read()
    cls = None
    arrays, indexes = {}, {}
    # "int name = value;" or, in a static block, "name = value;"
    for m in re.finditer(r'class\s+(\w+)\s*\{|(\w+)\s*=\s*(?:new int\[\]\s*)?(\{[^}]*\}|0x[0-9a-fA-F]+|\d+)\s*;', text):
        if m.group(1):
            cls = m.group(1)
        elif cls == 'styleable':
            if m.group(3).startswith('{'):
                arrays[m.group(2)] = [int(v, 0) for v in re.findall(r'0x[0-9a-fA-F]+|\d+', m.group(3))]
            else:
                indexes[m.group(2)] = int(m.group(3), 0)
        elif cls and cls != 'R':
            ids[(cls, m.group(2))] = int(m.group(3), 0)
    for field, i in indexes.items():
        for array, values in arrays.items():
            if field.startswith(array + '_') and i < len(values):
                ids.setdefault(('attr', field[len(array) + 1:]), values[i])

defined = set()
for folder in sorted(os.listdir(res_dir)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res_dir, folder))):
        path = os.path.join(res_dir, folder, name)
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
        if not name.endswith('.xml'):
            continue
        text = open(path, encoding='utf-8').read()
        defined.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            continue
        for el in ET.parse(path).getroot():
            n = el.get('name')
            if el.tag == 'declare-styleable':
                defined.update(('attr', a.get('name')) for a in el if not a.get('name').startswith('android:'))
            elif el.tag == 'item':
                defined.add((el.get('type'), n))
            elif n:
                tag = {'string-array': 'array', 'integer-array': 'array'}.get(el.tag, el.tag)
                defined.add((tag, n))

with open(out, 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined):
        key = (kind, name.replace('.', '_'))
        if key in ids:
            if kind == 'id':
                # ids made by "@+id/" in layouts only exist after public.xml is read: declare them
                f.write('  <item type="id" name="%s"/>\n' % name)
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[key]))
    f.write('</resources>\n')
