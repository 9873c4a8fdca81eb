#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

Maven puts no AAR on a class path, so this unpacks the AARs that copy-dependencies left in
target/aar (target/aar-test for the test ones) and their classes into target/classes
(target/test-classes), then runs Debian's aapt over the app's res and the AARs' res to write R for
the app and every library package and the resource APK that Robolectric reads.
"""
import glob, os, re, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
unpacked = os.path.join(target, 'aar-x')
gen = os.path.join(target, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar_dir, classes_dir):
    """Unzips each AAR and its jars; androidx first, so that the support library's copy of a class wins."""
    aars = sorted(glob.glob(os.path.join(aar_dir, '*.aar')), key=lambda p: (not os.path.basename(p).startswith('androidx'), p))
    out = []
    for aar in aars:
        dest = os.path.join(unpacked, os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir)
        out.append(dest)
    return out


def values_files(lib):
    return glob.glob(os.path.join(lib, 'res', 'values*', '*.xml'))


def defines_format(attr):
    return attr.get('format') is not None or len(attr) > 0


def support_attrs(libs):
    names = set()
    for lib in libs:
        for f in values_files(lib):
            root = ET.parse(f).getroot()
            names.update(a.get('name') for a in root.iter('attr') if defines_format(a))
    return names


def drop_shared_attrs(lib, names):
    """aapt 1 refuses an enum/flag attr defined twice: the support AARs' definition is kept."""
    for f in values_files(lib):
        for prefix, uri in {v for _, v in ET.iterparse(f, events=['start-ns'])}:
            if not re.match(r'ns\d+$', prefix):  # ElementTree's own prefixes, which it writes anyway
                ET.register_namespace(prefix, uri)
        tree = ET.parse(f)
        root = tree.getroot()
        changed = False
        for attr in [a for a in root.findall('attr') if a.get('name') in names]:
            root.remove(attr)
            changed = True
        for styleable in root.findall('declare-styleable'):
            for attr in styleable.findall('attr'):
                if attr.get('name') in names and defines_format(attr):
                    attr.attrib.pop('format', None)
                    for child in list(attr):
                        attr.remove(child)
                    changed = True
        if changed:
            tree.write(f, encoding='utf-8', xml_declaration=True)


def package_of(lib):
    r_txt = os.path.join(lib, 'R.txt')
    if not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0:
        return None
    with open(os.path.join(lib, 'AndroidManifest.xml'), encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def main():
    os.makedirs(gen, exist_ok=True)
    libs = unpack(os.path.join(target, 'aar'), os.path.join(target, 'classes'))
    unpack(os.path.join(target, 'aar-test'), os.path.join(target, 'test-classes'))
    androidx = [l for l in libs if os.path.basename(l).startswith('androidx')]
    support = [l for l in libs if l not in androidx]
    names = support_attrs(support)
    for lib in androidx:
        drop_shared_attrs(lib, names)

    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), '-S', os.path.join(base, 'src', 'main', 'res')]
    for lib in support + androidx:
        if os.path.isdir(os.path.join(lib, 'res')):
            cmd += ['-S', os.path.join(lib, 'res')]
    packages = sorted({p for p in map(package_of, libs) if p})
    cmd += ['-A', os.path.join(base, 'src', 'main', 'assets'), '-I', FRAMEWORK, '-J', gen,
            '--extra-packages', ':'.join(packages), '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(cmd, check=True)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=' + os.path.join(target, 'resources.ap_') + '\n')


if __name__ == '__main__':
    sys.exit(main())
