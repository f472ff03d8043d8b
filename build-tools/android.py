#!/usr/bin/env python3
"""Android steps of the Maven build; exec-maven-plugin runs it in a module's folder, after target/aars is filled.
  android.py aar-main|aar-test   unpack each AAR's classes.jar and libs/*.jar into target/classes
  android.py app LABEL           one aapt run over ../../src/main/res (if any) and every AAR's res: R sources
                                 and BuildConfig in target/generated-sources/android; target/android/app.ap_
                                 and merged manifest; com/android/tools/test_config.properties in test-classes
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

AARS = 'target/aars'
ANDROID = 'http://schemas.android.com/apk/res/android'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def aars():
    return sorted(os.path.join(AARS, f) for f in os.listdir(AARS) if f.endswith('.aar')) if os.path.isdir(AARS) else []


def unpack_classes(out='target/classes', stamp='target/aars.unpacked'):
    if os.path.exists(stamp) and all(os.path.getmtime(a) < os.path.getmtime(stamp) for a in aars()):
        return  # unpacked already
    for aar in aars():
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                        jar.extractall(out, [e for e in jar.namelist() if not e.startswith('META-INF/MANIFEST')])
    open(stamp, 'w').close()


def api29_attrs():
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, check=True).stdout
    return set(re.findall(rb'spec resource \S+ android:attr/(\w+):', dump))


def fix_xml(data, known):
    # API-29 aapt: <id name="x"/> must be <item type="id">, and it rejects android: attributes newer than API 29.
    data = re.sub(rb'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', rb'<item name="\1" type="id"/>', data)
    data = re.sub(rb'<attr\s+name="android:(\w+)"\s*/>', lambda m: m[0] if m[1] in known else b'', data)
    data = re.sub(rb'<item\s+name="android:(\w+)".*?</item>', lambda m: m[0] if m[1] in known else b'', data, flags=re.S)
    return re.sub(rb'\s+android:(\w+)="[^"]*"', lambda m: m[0] if m[1] in known else b'', data)


def app(label):
    root = '../..'
    ET.register_namespace('android', ANDROID)
    ET.register_namespace('tools', 'http://schemas.android.com/tools')
    manifest = ET.parse(f'{root}/src/main/AndroidManifest.xml')
    package = manifest.getroot().get('package')
    gen, out = 'target/generated-sources/android', 'target/android'
    for d in (gen, out):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    packages, known, res_dirs = set(), api29_attrs(), []

    def put_res(name, files):  # copies (path, bytes) pairs to out/res/NAME, XML fixed for aapt
        for path, data in files:
            path = os.path.join(out, 'res', name, path)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(fix_xml(data, known) if path.endswith('.xml') else data)
        if files:
            res_dirs.append(os.path.join(out, 'res', name, 'res'))

    app_files = [p for p in glob.glob(f'{root}/src/main/res/**', recursive=True) if os.path.isfile(p)]
    put_res('app', [(os.path.relpath(p, f'{root}/src/main'), open(p, 'rb').read()) for p in app_files])
    for aar in aars():
        with zipfile.ZipFile(aar) as z:
            aar_manifest = ET.fromstring(z.read('AndroidManifest.xml'))
            packages.add(aar_manifest.get('package'))
            if 'ui-test-manifest' in aar:  # its ComponentActivity, for compose tests
                manifest.getroot().find('application').extend(list(aar_manifest.find('application')))
            put_res(os.path.basename(aar)[:-4], [(n, z.read(n)) for n in z.namelist()
                                                 if n.startswith('res/') and not n.endswith('/')])
    manifest.write(f'{out}/AndroidManifest.xml', encoding='utf-8', xml_declaration=True)
    os.makedirs(f'{out}/aapt')  # for the .ap_ (Robolectric reads its activities from there)
    with open(f'{out}/AndroidManifest.xml', 'rb') as f, open(f'{out}/aapt/AndroidManifest.xml', 'wb') as g:
        g.write(fix_xml(f.read(), known))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--non-constant-id',
           '-M', f'{out}/aapt/AndroidManifest.xml', '-I', FRAMEWORK, '-J', gen, '-F', f'{out}/app.ap_']
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(sorted(packages - {package}))]
    subprocess.run(cmd, check=True)
    src = os.path.join(gen, *package.split('.'), 'BuildConfig.java')
    with open(src, 'w') as f:
        f.write(f'package {package};\n\npublic final class BuildConfig {{\n'
                f'    public static final String APP_LABEL = "{label}";\n}}\n')
    config = 'target/test-classes/com/android/tools'
    os.makedirs(config, exist_ok=True)
    with open(f'{config}/test_config.properties', 'w') as f:
        f.write(f'android_merged_manifest={os.path.abspath(out)}/AndroidManifest.xml\n'
                f'android_resource_apk={os.path.abspath(out)}/app.ap_\n'
                f'android_custom_package={package}\n')


if __name__ == '__main__':
    app(sys.argv[2]) if sys.argv[1] == 'app' else unpack_classes()
