#!/usr/bin/env python3
"""Puts android:lStar (0x01010647, API 31) back into each generated R's ColorStateListItem styleable, which
androidx.core reads at run time; prepare-res.py had to drop it for aapt 10. The array stays sorted."""
import os, re, sys

LSTAR = 0x01010647
for dp, _, fs in os.walk(sys.argv[1]):
    for f in fs:
        if f != 'R.java':
            continue
        p = os.path.join(dp, f)
        s = open(p).read()
        m = re.search(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)', s)
        if not m or 'ColorStateListItem_android_lStar' in s:
            continue
        ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
        fields = {n: int(i) for n, i in re.findall(r'public static final int (ColorStateListItem_\w+)\s*=\s*(\d+);', s)}
        by_index = {i: n for n, i in fields.items()}
        new_ids = sorted(ids + [LSTAR])
        s = s[:m.start(2)] + ' ' + ', '.join(f'0x{x:08x}' for x in new_ids) + ' ' + s[m.end(2):]
        for i, x in enumerate(ids):
            n = by_index.get(i)
            if n:
                s = re.sub(rf'(public static final int {n}\s*=\s*)\d+;', rf'\g<1>{new_ids.index(x)};', s)
        anchor = re.search(r'public static final int ColorStateListItem_\w+\s*=\s*\d+;', s)
        s = s[:anchor.start()] + f'public static final int ColorStateListItem_android_lStar={new_ids.index(LSTAR)};\n        ' + s[anchor.start():]
        open(p, 'w').write(s)
