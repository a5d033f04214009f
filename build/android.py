#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin at generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes.jar and
   libs/*.jar go to target/classes, their res/ and manifest to target/aar/<name>/.
2. Rewrites what Debian's aapt (v1) can't read in newer AAR resources.
3. Runs aapt once over src/main/res and every AAR's res/: R classes for the app, the camera
   library and each AAR package go to target/generated-sources/r, the resources to
   target/resources.ap_.
4. Copies src/main/java and stubs/java to target/src, less the patterns given as the first argument
   (the pom's build.excluded; a pattern that starts with "!" brings a file back in).
5. Writes com/android/tools/test_config.properties, which points Robolectric at the above.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
APP_PACKAGE = "pl.bralelix.android.mobilekpd2"
EXTRA_PACKAGES = ["pl.bralelix.onvifcamera"]
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
LSTAR_ID = "0x0101055b"
# AARs whose classes.jar is left out: stubs/java stands in for every class of theirs the app calls
# (libvlc's native player can't load under Robolectric).
STUBBED_AARS = ("org.videolan.android.libvlc-all-",)
# The app's sources, and the stand-ins for what can't be had here (stubs/java).
SOURCE_ROOTS = [os.path.join(ROOT, "src", "main", "java"), os.path.join(ROOT, "stubs", "java")]


def unpack_aars():
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    unpacked = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(TARGET, "aar", name)
        stamp = os.path.join(out, ".done")
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            jars = [] if name.startswith(STUBBED_AARS) else [os.path.join(out, "classes.jar")]
            for jar in jars + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        names = [n for n in z.namelist() if not n.startswith("META-INF/")]
                        z.extractall(classes, names)
                    for n in names:
                        if n.endswith(".class"):
                            mark_java17(os.path.join(classes, n))
            patch_res(os.path.join(out, "res"))
            open(stamp, "w").close()
        unpacked.append(out)
    return unpacked


def mark_java17(path):
    """flexible-adapter 5.1.0, the only version served, is compiled as Java 21 class files though it
    uses nothing past Java 8: they are marked as Java 17 ones, which the test JVM loads."""
    with open(path, "r+b") as f:
        header = f.read(8)
        if len(header) == 8 and header[:4] == b"\xca\xfe\xba\xbe" and header[7] > 61:
            f.seek(6)
            f.write(b"\x00\x3d")


def patch_res(res):
    """The rewrites that aapt v1 needs (see shared notes: android-build.md)."""
    if not os.path.isdir(res):
        return
    for d in glob.glob(os.path.join(res, "*")):
        m = re.search(r"-v(\d+)", os.path.basename(d))
        if m and int(m.group(1)) >= 31:
            shutil.rmtree(d)
    paths = glob.glob(os.path.join(res, "*", "*.xml"))
    fractions = set()
    for path in paths:
        with open(path, encoding="utf-8") as f:
            fractions.update(re.findall(r'<dimen name="([^"]+)">\d+%</dimen>', f.read()))
    for path in paths:
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
        new = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", new)
        new = re.sub(r'\s*android:lStar="[^"]*"', "", new)
        new = re.sub(r'<attr name="android:lStar"\s*/>', "", new)
        new = re.sub(r'<dimen name="([^"]+)">(\d+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', new)
        for name in fractions:
            new = new.replace('"@dimen/%s"' % name, '"@fraction/%s"' % name).replace(">@dimen/%s<" % name, ">@fraction/%s<" % name)
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def aar_package(aar_dir):
    manifest = os.path.join(aar_dir, "AndroidManifest.xml")
    if os.path.exists(manifest):
        with open(manifest, encoding="utf-8") as f:
            m = re.search(r'package="([^"]+)"', f.read())
        if m:
            return m.group(1)
    return None


def run_aapt(aars):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs = [os.path.join(ROOT, "src", "main", "res")]
    packages = list(EXTRA_PACKAGES)
    for aar in aars:
        pkg = aar_package(aar)
        # The old support libraries share attribute names with androidx: their classes only.
        if os.path.basename(aar).startswith(("com.android.support.", "android.arch.")):
            continue
        if os.path.isdir(os.path.join(aar, "res")) and os.listdir(os.path.join(aar, "res")):
            res_dirs.append(os.path.join(aar, "res"))
        if pkg and pkg not in packages and pkg != APP_PACKAGE:
            packages.append(pkg)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK_RES, "-J", gen, "-F", os.path.join(TARGET, "resources.ap_"),
           "--extra-packages", ":".join(packages)]
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)
    # core 1.7+ reads android:lStar (API 31), which Android 10's framework-res lacks.
    for r in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        with open(r, encoding="utf-8") as f:
            text = f.read()
        if "ColorStateListItem_android_alpha" in text and "ColorStateListItem_android_lStar" not in text:
            text = text.replace("public static final int ColorStateListItem_android_alpha",
                                "public static final int ColorStateListItem_android_lStar=3;\n"
                                "        public static final int ColorStateListItem_android_alpha", 1)
            text = re.sub(r"(int\[\] ColorStateListItem=\{\s*)([^}]*)\}",
                          lambda m: m.group(1) + m.group(2).rstrip().rstrip(",") + ", " + LSTAR_ID + "\n        }", text, 1)
            with open(r, "w", encoding="utf-8") as f:
                f.write(text)


def copy_sources(excluded):
    out = os.path.join(TARGET, "src")
    patterns = [p.strip() for p in excluded.split(",") if p.strip()]

    def regex(p):
        return re.compile("^" + re.escape(p).replace(r"\*\*/", "(.*/)?").replace(r"\*\*", ".*")
                          .replace(r"\*", "[^/]*") + "$")
    regexes = [regex(p) for p in patterns if not p.startswith("!")]
    kept = [regex(p[1:]) for p in patterns if p.startswith("!")]
    shutil.rmtree(out, ignore_errors=True)
    for src, dirpath, files in [(s, d, f) for s in SOURCE_ROOTS for d, _, f in os.walk(s)]:
        for name in files:
            rel = os.path.relpath(os.path.join(dirpath, name), src).replace(os.sep, "/")
            if any(r.match(rel) for r in regexes) and not any(r.match(rel) for r in kept):
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(os.path.join(dirpath, name), dest)


def write_test_config():
    assets = os.path.join(ROOT, "src", "main", "assets")
    if not os.path.isdir(assets):
        assets = os.path.join(TARGET, "assets")
        os.makedirs(assets, exist_ok=True)
    conf = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    run_aapt(unpack_aars())
    copy_sources(sys.argv[1] if len(sys.argv) > 1 else "")
    write_test_config()
