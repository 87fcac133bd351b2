#!/usr/bin/env python3
"""Android resource step of the Maven build (generate-sources).

Unpacks every AAR that target/android/aars.txt lists (its classes into target/classes),
rewrites the AAPT2-only syntax of the libraries' res/ that aapt v1 rejects, links the app's
and the libraries' resources with Debian's aapt against its API 29 framework, writes R for
the app and for every library package, and the test_config.properties Robolectric reads.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
ANDROID = os.path.join(TARGET, 'android')
AARS = os.path.join(ANDROID, 'aar')
CLASSES = os.path.join(TARGET, 'classes')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
FRAMEWORK_API = 29
APP_PACKAGE = 'com.mideto.remittance'
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(BASE, 'src', 'main', 'res')
APP_ASSETS = os.path.join(BASE, 'src', 'main', 'assets')


def unpack(aar_list):
    dirs = []
    for i, aar in enumerate(aar_list):
        name = '%03d-%s' % (i, os.path.basename(aar)[:-4])
        out = os.path.join(AARS, name)
        dirs.append(out)
        if os.path.exists(os.path.join(out, '.done')):
            continue
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, 'classes.jar')] + sorted(glob.glob(os.path.join(out, 'libs', '*.jar')))
        for jar in jars:
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    dest = os.path.join(CLASSES, entry)
                    if entry.endswith('/') or os.path.exists(dest) or entry == 'META-INF/MANIFEST.MF':
                        continue
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, 'wb') as f:
                        f.write(z.read(entry))
        res = os.path.join(out, 'res')
        if os.path.isdir(res):
            fix_res(res)
        open(os.path.join(out, '.done'), 'w').close()
    return dirs


def fix_res(res):
    # 6. folders for APIs newer than the framework aapt links against
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) > FRAMEWORK_API:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    values = []
    for d in os.listdir(res):
        for f in glob.glob(os.path.join(res, d, '*.xml')):
            text = open(f, encoding='utf-8').read()
            if d.startswith('values'):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2)
                values.append(f)
    for d in os.listdir(res):
        for f in glob.glob(os.path.join(res, d, '*.xml')):
            text = open(f, encoding='utf-8').read()
            new = text
            # 4. macros inlined
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
            new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
            if d.startswith('values'):
                # 1. <id name="x"/>
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
                # 2. redefined android: attributes inside declare-styleable
                new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
                new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', new)
                # 5. fractions in dimen
                new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                             r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
                # 7. android:lStar (API 31) as a local attribute
                new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            else:
                # 3. forward references to ids
                new = re.sub(r'="@id/', '="@+id/', new)
            if new != text:
                open(f, 'w', encoding='utf-8').write(new)


def read_rtxt(path):
    rows = []
    for line in open(path, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            rows.append((parts[0], parts[1], parts[2], parts[3].strip()))
    return rows


def write_library_r(dirs, app_symbols):
    for d in dirs:
        rtxt = os.path.join(d, 'R.txt')
        manifest = os.path.join(d, 'AndroidManifest.xml')
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0 or not os.path.exists(manifest):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        if package == APP_PACKAGE:
            continue
        types = {}
        for kind, rtype, name, _ in read_rtxt(rtxt):
            types.setdefault(rtype, []).append((kind, name))
        out = ['package %s;' % package, '', 'public final class R {']
        for rtype in sorted(types):
            out.append('  public static final class %s {' % rtype)
            for kind, name in types[rtype]:
                value = app_symbols.get((rtype, name))
                if kind == 'int[]':
                    out.append('    public static final int[] %s = %s;' % (name, value or '{ }'))
                else:
                    out.append('    public static final int %s = %s;' % (name, value or '0'))
            out.append('  }')
        out.append('}')
        path = os.path.join(GEN, *package.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w', encoding='utf-8').write('\n'.join(out) + '\n')


def main():
    os.makedirs(AARS, exist_ok=True)
    os.makedirs(CLASSES, exist_ok=True)
    listing = open(os.path.join(ANDROID, 'aars.txt')).read().strip()
    aar_list = [p for p in listing.split(os.pathsep) if p.endswith('.aar')]
    dirs = unpack(aar_list)
    assets = os.path.join(ANDROID, 'assets')
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for src in [APP_ASSETS] + [os.path.join(d, 'assets') for d in dirs]:
        if os.path.isdir(src):
            shutil.copytree(src, assets, dirs_exist_ok=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-S', APP_RES]
    for d in reversed(dirs):  # dependents before their dependencies
        if os.path.isdir(os.path.join(d, 'res')):
            cmd += ['-S', os.path.join(d, 'res')]
    cmd += ['-A', assets, '-I', FRAMEWORK, '-J', GEN, '--output-text-symbols', ANDROID,
            '-F', os.path.join(ANDROID, 'resources.ap_')]
    result = subprocess.run(cmd)
    if result.returncode != 0:
        sys.exit(result.returncode)
    app_symbols = {(t, n): v for _, t, n, v in read_rtxt(os.path.join(ANDROID, 'R.txt'))}
    write_library_r(dirs, app_symbols)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_merged_resources=%s\n' % APP_RES)
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_resource_apk=%s\n' % os.path.join(ANDROID, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
