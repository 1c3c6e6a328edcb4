#!/usr/bin/env python3
"""Build step before aapt and the compilers.

1. Lays target/src-main: a tree of links to every file under src/main/java that no list in
   src/build/left-out/ names, and to the stand-ins under stubs/src/main/java. Both compilers read only that tree, so a file comes into the build
   when its line leaves the list.
2. Writes target/res-gen/values/public.xml: every resource that the code's id classes number
   (static int fields or static-block assignments of 0x7fTTnnnn values) keeps that number, of the
   type its type byte says. Ids are declared here too; a resource of another type is numbered
   once src/main/res declares it.
Args: target dir, project dir.
"""
import os, re, shutil, sys

T, B = sys.argv[1], sys.argv[2]
SRC = os.path.join(B, 'src/main/java')
TYPES = {0x03: 'array', 0x05: 'bool', 0x07: 'dimen', 0x08: 'drawable', 0x09: 'id',
         0x0a: 'integer', 0x0f: 'raw', 0x10: 'string'}

left_out = set()
lists = os.path.join(B, 'src/build/left-out')
for name in sorted(os.listdir(lists)):
    with open(os.path.join(lists, name)) as f:
        left_out.update(l.strip() for l in f if l.strip() and not l.startswith('#'))

tree = os.path.join(T, 'src-main')
shutil.rmtree(tree, ignore_errors=True)
numbered = {}
field = re.compile(r'\b(\w+)\s*=\s*(21\d{8}|0x7[fF][0-9a-fA-F]{6})\s*;')
STUBS = os.path.join(B, 'stubs/src/main/java')  # stand-ins for outside code, always taken in
for root, _, files in [*os.walk(SRC), *os.walk(STUBS)]:
    for fn in files:
        path = os.path.join(root, fn)
        rel = os.path.relpath(path, STUBS if path.startswith(STUBS + os.sep) else SRC)
        if path.startswith(STUBS + os.sep) or rel not in left_out:
            os.makedirs(os.path.join(tree, os.path.dirname(rel)), exist_ok=True)
            os.symlink(path, os.path.join(tree, rel))
        if fn.endswith('.java'):
            with open(path, encoding='utf-8', errors='replace') as f:
                for name, value in field.findall(f.read()):
                    v = int(value, 0)
                    typ = TYPES.get((v >> 16) & 0xff)
                    if v >> 24 == 0x7f and typ:
                        numbered[(typ, name)] = v

# classes compiled from a file before it was left out again must not stand in for it
import glob
for rel in left_out:
    stem = os.path.join(T, 'classes', os.path.splitext(rel)[0])
    for stale in glob.glob(glob.escape(stem) + '.class') + glob.glob(glob.escape(stem) + '$*.class') + glob.glob(glob.escape(stem) + 'Kt*.class'):
        os.remove(stale)

declared = set()
res = os.path.join(B, 'src/main/res')
item = re.compile(r'<(string-array|integer-array|string|dimen|bool|integer|item|array)\b([^>]*)>')
attr = re.compile(r'(\w+)="([^"]*)"')
for root, _, files in os.walk(res):
    kind = os.path.basename(root).split('-')[0]
    for fn in files:
        if kind == 'values':
            with open(os.path.join(root, fn), encoding='utf-8') as f:
                for tag, attrs in item.findall(f.read()):
                    a = dict(attr.findall(attrs))
                    typ = a.get('type') or {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                    declared.add((typ, a.get('name')))
        else:
            declared.add((kind, fn.split('.')[0]))

out = os.path.join(T, 'res-gen/values')
os.makedirs(out, exist_ok=True)
with open(os.path.join(out, 'public.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (typ, name), v in sorted(numbered.items(), key=lambda e: e[1]):
        if typ == 'id':
            f.write(f'  <item type="id" name="{name}"/>\n')
        if typ == 'id' or (typ, name) in declared:
            f.write(f'  <public type="{typ}" name="{name}" id="0x{v:08x}"/>\n')
    f.write('</resources>\n')
