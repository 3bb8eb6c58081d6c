#!/usr/bin/env python3
"""Writes the pending list (one path a line on stdin, relative to src/main/java) into pom.xml's
<excludes> block of the java-compile execution. Use: bash src/build/pending.sh | python3 src/build/set-pending.py"""
import re, sys
files = sorted({l.strip() for l in sys.stdin if l.strip()})
pom = open('pom.xml').read()
head = '<!-- the pending list: files that do not compile yet (it only shrinks) -->'
block = ''.join('\n                <exclude>%s</exclude>' % f for f in files)
pom, n = re.subn(re.escape(head) + r'(\s*<exclude>[^<]*</exclude>)*', lambda m: head + block, pom)
assert n == 1
open('pom.xml', 'w').write(pom)
print('pending list: %d files' % len(files), file=sys.stderr)
