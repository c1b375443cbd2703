#!/usr/bin/env python3
"""Writes aapt2's stable-ids file from the R classes kept in the sources, so that every resource
gets the id that the code holds. Usage: stable-ids.py PACKAGE SOURCE_DIR OUT_FILE
The package's own R is read first; where another R gives a taken id to another name, the first name
keeps it and the other is left to aapt2 (README: shared ids)."""
import pathlib, re, sys

package, sources, out = sys.argv[1:4]
ids, taken = {}, {}
own = pathlib.Path(sources, *package.split('.'), 'R.java')
for f in [own] + sorted(p for p in pathlib.Path(sources).rglob('R.java') if p != own):
    kind = None
    for line in f.read_text(encoding='utf-8').splitlines():
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and kind and kind != 'styleable':
            name, value = (kind, m.group(1)), int(m.group(2), 0)
            if name not in ids and (kind, value) not in taken:
                ids[name] = value
                taken[(kind, value)] = name
pathlib.Path(out).write_text(''.join(f'{package}:{k}/{n} = 0x{v:08x}\n' for (k, n), v in sorted(ids.items())))
