#!/usr/bin/env python3
"""Android side of the Maven build (run by exec-maven-plugin at generate-sources).

1. Unpacks the classes of every AAR that Maven resolved (target/aars.txt) into target/classes.
2. Copies the libraries' res, filtered so that Debian's aapt (API 29 framework) reads it.
3. Writes public.xml from the committed R.java, so the app's resources keep exactly its ids.
4. Links app and library res with aapt into target/resources.ap_ and writes one R copy for all
   library packages (target/generated-sources/r); the app's R stays the committed R.java.
5. Writes com/android/tools/test_config.properties, which Robolectric reads.

Usage: android_res.py TARGET_DIR
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.example.androidemptyproject"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
MAIN = os.path.join(BASE, "src", "main")
R_JAVA = os.path.join(MAIN, "java", *APP_PACKAGE.split("."), "R.java")
SHARED_R_PACKAGE = "com.example.androidemptyproject.libres"


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def too_new(folder):
    """Folders qualified for API 30 and above: aapt's framework is API 29."""
    m = re.search(r"-v(\d+)$", folder)
    return bool(m) and int(m.group(1)) >= 30


def filter_values(text):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\">[^<]*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr [^>]*name=\"android:[^>]*>",
                  lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    # API 31's lStar is unknown to aapt's framework; declared as the library's own attr.
    text = text.replace('<attr name="android:lStar"/>', '<attr name="lStarCompat" format="float"/>')
    return text


def unpack_aar(aar, classes_dir, res_root):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        for entry in names:
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                jar_path = os.path.join(res_root, name + "-" + os.path.basename(entry))
                os.makedirs(res_root, exist_ok=True)
                with open(jar_path, "wb") as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar_path) as jar:
                    for item in jar.namelist():
                        if item.endswith("/") or item == "META-INF/MANIFEST.MF":
                            continue
                        jar.extract(item, classes_dir)
                os.remove(jar_path)
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        if "/androidx/test/" in aar.replace(os.sep, "/"):
            return package, None
        res_entries = [e for e in names if e.startswith("res/") and not e.endswith("/")]
        if not res_entries:
            return package, None
        res_dir = os.path.join(res_root, name, "res")
        for entry in res_entries:
            folder = entry.split("/")[1]
            if too_new(folder):
                continue
            data = z.read(entry)
            if folder.startswith("values") and entry.endswith(".xml"):
                data = filter_values(data.decode("utf-8")).encode("utf-8")
            out = os.path.join(res_root, name, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(data)
        return package, res_dir


def committed_ids():
    """{type: {name: id}} of the committed R.java."""
    ids, kind = {}, None
    for line in read(R_JAVA).splitlines():
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
            ids[kind] = {}
            continue
        m = re.search(r"static int (\w+) = (\d+);", line)
        if m and kind:
            ids[kind][m.group(1)] = int(m.group(2))
    return ids


def defined_names(res_dirs):
    """{type: names} that the given res folders define."""
    found = {}

    def add(kind, name):
        found.setdefault(kind, set()).add(name.replace(".", "_"))

    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            kind = folder.split("-")[0]
            for file in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, file)
                if kind != "values":
                    add(kind, file.split(".")[0])
                if file.endswith(".xml"):
                    text = read(path)
                    for m in re.finditer(r"@\+id/([\w.]+)", text):
                        add("id", m.group(1))
                    if kind == "values":
                        for m in re.finditer(r"<(string-array|integer-array|array|string|color|dimen|style|bool|integer|plurals)\s+name=\"([^\"]+)\"", text):
                            tag = m.group(1)
                            add("array" if tag.endswith("array") else tag, m.group(2))
                        for m in re.finditer(r"<item\s+(?:type=\"(\w+)\"\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\s+type=\"(\w+)\")", text):
                            add(m.group(1) or m.group(4), m.group(2) or m.group(3))
    return found


def referenced_ids(res_dirs):
    names = set()
    for res in res_dirs:
        for folder, _, files in os.walk(res):
            for file in files:
                if file.endswith(".xml"):
                    names.update(re.findall(r"@\+?id/([\w.]+)", read(os.path.join(folder, file))))
    return names


def main():
    target = os.path.abspath(sys.argv[1])
    classes_dir = os.path.join(target, "classes")
    res_root = os.path.join(target, "aar-res")
    gen_res = os.path.join(target, "generated-res")
    for d in (res_root, gen_res):
        shutil.rmtree(d, ignore_errors=True)
    os.makedirs(classes_dir, exist_ok=True)

    aars = [p for p in read(os.path.join(target, "aars.txt")).strip().split(os.pathsep) if p]
    packages, lib_res = [], []
    for aar in aars:
        package, res = unpack_aar(aar, classes_dir, res_root)
        packages.append(package)
        if res:
            lib_res.append(res)

    app_res = os.path.join(MAIN, "res")
    ids = committed_ids()
    ref_ids = referenced_ids([app_res] + lib_res) | set(ids.get("id", {}))
    write(os.path.join(gen_res, "values", "ids.xml"),
          "<resources>\n" + "".join(f'    <item type="id" name="{n}"/>\n' for n in sorted(ref_ids)) + "</resources>\n")
    defined = defined_names([app_res, gen_res])
    publics = []
    for kind, entries in sorted(ids.items()):
        for name, value in sorted(entries.items(), key=lambda e: e[1]):
            if name in defined.get(kind, set()):
                res_name = name if kind == "id" else name.replace("_", ".") if kind == "style" else name
                publics.append(f'    <public type="{kind}" name="{res_name}" id="0x{value:08x}"/>\n')
    write(os.path.join(gen_res, "values", "public.xml"), "<resources>\n" + "".join(publics) + "</resources>\n")

    r_out = os.path.join(target, "aapt-r")
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(MAIN, "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", app_res, "-S", gen_res]
    for res in lib_res:
        cmd += ["-S", res]
    cmd += ["-F", os.path.join(target, "resources.ap_"), "-J", r_out]
    subprocess.run(cmd, check=True)

    # One shared copy of the full R; each library package's R extends its classes.
    flat = os.path.join(r_out, "R.java")
    full = read(flat if os.path.exists(flat) else os.path.join(r_out, *APP_PACKAGE.split("."), "R.java"))
    full = full.replace(f"package {APP_PACKAGE};", f"package {SHARED_R_PACKAGE};")
    full = re.sub(r"public static final class (\w+)", r"public static class \1", full)
    # core links the styleable index by its framework name.
    full = full.replace("ColorStateListItem_lStarCompat", "ColorStateListItem_android_lStar")
    kinds = re.findall(r"public static class (\w+) \{", full)
    r_src = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_src, ignore_errors=True)
    write(os.path.join(r_src, *SHARED_R_PACKAGE.split("."), "R.java"), full)
    for package in sorted(set(packages)):
        body = "".join(f"    public static final class {k} extends {SHARED_R_PACKAGE}.R.{k} {{}}\n" for k in kinds)
        write(os.path.join(r_src, *package.split("."), "R.java"),
              f"package {package};\n\npublic final class R {{\n{body}}}\n")

    write(os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties"),
          f"android_merged_manifest={os.path.join(MAIN, 'AndroidManifest.xml')}\n"
          f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n"
          f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main()
