#!/usr/bin/env python3
"""Rewrites the AARs' res folders (argument: the folder holding one res folder per AAR) so that Debian's aapt 10
(API 29) reads them: drops -v30+ folders, <macro>s (their @macro/ uses take the value), android: attributes that
API 29 does not make public, duplicate attrs in a styleable, formats on android: attrs in a styleable, <id> tags,
fraction dimens; declares in values the ids that layouts use as @id/ (aapt 10 wants them declared before use)."""
import os, re, shutil, subprocess, sys

root = sys.argv[1]
FW = '/usr/share/android-framework-res/framework-res.apk'
dump = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout
public = set(re.findall(r'spec resource 0x0101\w+ android:attr/(\w+): flags=0x40000000', dump))
res_dirs = [os.path.join(root, d) for d in sorted(os.listdir(root)) if os.path.isdir(os.path.join(root, d))]

macros = {}
for rd in res_dirs:
    for dp, _, fs in os.walk(rd):
        for f in fs:
            if f.endswith('.xml') and os.path.basename(dp).startswith('values'):
                for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(dp, f)).read()):
                    macros[n] = v.strip()

def private_attr(m):
    return m.group(1) not in public

for rd in res_dirs:
    for d in os.listdir(rd):
        q = re.search(r'-v(\d+)', d)
        if q and int(q.group(1)) >= 30:
            shutil.rmtree(os.path.join(rd, d))
    used = set()
    for dp, _, fs in os.walk(rd):
        for f in fs:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(dp, f)
            s = open(p, encoding='utf-8').read()
            o = s
            s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
            s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
            # android: attributes and items that API 29 does not know
            s = re.sub(r'\s*<attr name="android:(\w+)"[^>]*/>', lambda m: '' if private_attr(m) else m.group(0), s)
            s = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: '' if private_attr(m) else m.group(0), s)
            s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if private_attr(m) else m.group(0), s)
            # inside a styleable: android: attrs take no format, and each attr stands once
            def styleable(m):
                seen, out = set(), []
                for line in m.group(0).split('\n'):
                    a = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
                    if a:
                        if a.group(1) in seen and line.strip().endswith('/>'):
                            continue
                        seen.add(a.group(1))
                        if a.group(1).startswith('android:'):
                            line = re.sub(r'\s+format="[^"]*"', '', line)
                    out.append(line)
                return '\n'.join(out)
            s = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, s, flags=re.S)
            if not os.path.basename(dp).startswith('values'):
                used.update(re.findall(r'"@id/([\w.]+)"', s))
            if s != o:
                open(p, 'w', encoding='utf-8').write(s)
    missing = sorted(used)
    if missing:
        os.makedirs(os.path.join(rd, 'values'), exist_ok=True)
        with open(os.path.join(rd, 'values', 'zz_ids.xml'), 'w') as f:
            f.write('<resources>\n' + ''.join(f'  <item type="id" name="{i}"/>\n' for i in missing) + '</resources>\n')
