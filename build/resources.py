#!/usr/bin/env python3
"""Resource step of the Maven build (generate-sources).

Maven hands the AARs over as files (target/aars); this script
1. unpacks each AAR's classes.jar into target/classes, so they are on the compile and test class path;
2. copies each AAR's res/ into target/lib-res, rewritten where Debian's aapt 1 refuses it
   (shared/aapt-notes.md);
3. writes res/values/public.xml from the hand-kept R.java, so the linked ids keep R.java's values
   (attr left out: aapt 1 only keeps attrs in type 0x7f01);
4. links src/main/res and the libraries' res with aapt into target/resources.ap_ and writes the
   libraries' R classes into target/generated-sources/r (the app's own R.java stays as it is);
5. writes com/android/tools/test_config.properties, through which Robolectric finds them.
Usage: resources.py FRAMEWORK_RES_APK BUILD_DIRECTORY
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
PACKAGE = "com.pelrolio.smart_bed"
R_JAVA = os.path.join(ROOT, "src/main/java", PACKAGE.replace(".", "/"), "R.java")
MAIN = os.path.join(ROOT, "src/main")


def newest(path):
    if os.path.isfile(path):
        return os.path.getmtime(path)
    stamp = 0
    for base, _, files in os.walk(path):
        for f in files:
            stamp = max(stamp, os.path.getmtime(os.path.join(base, f)))
    return stamp


def fix_values(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        seen = set()

        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if not name.startswith("android:"):
                return a.group(0)
            if name in seen:
                return ""
            seen.add(name)
            return '<attr name="%s"/>' % name
        return re.sub(r'<attr [^>]*name="android:[^"]+"[^>]*/>', attr, m.group(0))
    return re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)


def copy_library_res(src, dst):
    macros = {}
    values = os.path.join(src, "values", "values.xml")
    if os.path.exists(values):
        with open(values, encoding="utf-8") as f:
            macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))
    for folder in os.listdir(src):
        version = re.search(r"-v(\d+)", folder)
        if version and int(version.group(1)) >= 30:
            continue
        for name in os.listdir(os.path.join(src, folder)):
            with open(os.path.join(src, folder, name), "rb") as f:
                data = f.read()
            if name.endswith(".xml"):
                text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], data.decode("utf-8"))
                if folder.startswith("values"):
                    text = fix_values(text)
                text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
                if folder.startswith("layout"):
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode("utf-8")
            os.makedirs(os.path.join(dst, folder), exist_ok=True)
            with open(os.path.join(dst, folder, name), "wb") as f:
                f.write(data)


def defined_resources(res):
    """(type, R name) -> resource name, for every resource that res defines."""
    found = {}
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for name in os.listdir(os.path.join(res, folder)):
            if kind != "values":
                base = os.path.splitext(name.split(".9.")[0])[0]
                found[(kind, base)] = base
            with open(os.path.join(res, folder, name), "rb") as f:
                text = f.read().decode("utf-8", "replace") if name.endswith(".xml") else ""
            for m in re.finditer(r'@\+id/([\w.]+)', text):
                found[("id", m.group(1))] = m.group(1)
            if kind == "values":
                for tag, typed, name_ in re.findall(r'<(\w+)(?: type="(\w+)")? name="([\w.]+)"', text):
                    kind_ = typed or {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                    if kind_ not in ("item", "declare-styleable", "attr", "public", "eat-comment"):
                        found[(kind_, name_.replace(".", "_"))] = name_
    return found


def public_xml(res):
    """public.xml, with the ids that layouts declare declared again (aapt reads public.xml first)."""
    defined = defined_resources(res)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    lines += ['    <item type="id" name="%s"/>' % name for kind, name in sorted(defined) if kind == "id"]
    kind = None
    with open(R_JAVA, encoding="utf-8") as f:
        for line in f:
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.match(r"\s*public static (?:final )?int (\w+) = (\d+);", line)
            if m and kind not in ("attr", "styleable") and (kind, m.group(1)) in defined:
                lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, defined[(kind, m.group(1))], int(m.group(2))))
    lines.append("</resources>")
    return "\n".join(lines) + "\n"


def main():
    global TARGET
    framework, TARGET = sys.argv[1], sys.argv[2]
    aars = sorted(os.path.join(TARGET, "aars", a) for a in os.listdir(os.path.join(TARGET, "aars")))
    out = os.path.join(TARGET, "resources.ap_")
    inputs = [os.path.join(MAIN, "res"), os.path.join(MAIN, "AndroidManifest.xml"), R_JAVA, __file__] + aars
    if os.path.exists(out) and os.path.exists(os.path.join(TARGET, "classes/androidx")) \
            and os.path.getmtime(out) > max(newest(p) for p in inputs if os.path.exists(p)):
        return

    classes = os.path.join(TARGET, "classes")
    lib_res = os.path.join(TARGET, "lib-res")
    shutil.rmtree(lib_res, ignore_errors=True)
    packages = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            if "classes.jar" in z.namelist():
                with zipfile.ZipFile(z.open("classes.jar")) as jar:
                    jar.extractall(classes)
            res = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            if not res:
                continue
            z.extractall(os.path.join(TARGET, "aar-raw", name), res + ["AndroidManifest.xml"])
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        copy_library_res(os.path.join(TARGET, "aar-raw", name, "res"), os.path.join(lib_res, name))

    app_res = os.path.join(TARGET, "app-res")
    shutil.rmtree(app_res, ignore_errors=True)
    shutil.copytree(os.path.join(MAIN, "res"), app_res)
    os.makedirs(os.path.join(app_res, "values"), exist_ok=True)
    with open(os.path.join(app_res, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write(public_xml(os.path.join(MAIN, "res")))

    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", os.path.join(MAIN, "AndroidManifest.xml"),
           "-I", framework, "-S", app_res]
    for name in sorted(os.listdir(lib_res)):
        cmd += ["-S", os.path.join(lib_res, name)]
    if os.path.isdir(os.path.join(MAIN, "assets")):
        cmd += ["-A", os.path.join(MAIN, "assets")]
    cmd += ["--extra-packages", ":".join(sorted(set(packages))), "-m", "-J", gen, "-F", out]
    subprocess.run(cmd, check=True)
    # The app keeps its hand-kept R.java.
    os.remove(os.path.join(gen, PACKAGE.replace(".", "/"), "R.java"))
    # core's code reads ColorStateListItem_android_lStar, stripped above (aapt 1 has no android:lStar):
    # it points at the plain lStar beside it.
    core_r = os.path.join(gen, "androidx/core/R.java")
    with open(core_r, encoding="utf-8") as f:
        text = f.read()
    index = re.search(r"int ColorStateListItem_lStar\s*=\s*(\d+);", text).group(1)
    text = text.replace("public static final int ColorStateListItem_lStar",
                        "public static final int ColorStateListItem_android_lStar=%s;\n"
                        "        public static final int ColorStateListItem_lStar" % index, 1)
    with open(core_r, "w", encoding="utf-8") as f:
        f.write(text)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % out)
        f.write("android_merged_manifest=%s\n" % os.path.join(MAIN, "AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % os.path.join(MAIN, "assets"))
        f.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main()
