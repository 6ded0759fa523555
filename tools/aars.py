#!/usr/bin/env python3
"""Build step: unpacks the aars that Maven copied, then runs aapt.

usage: aars.py TARGET_DIR
- TARGET/aars/main/*.aar: classes go to TARGET/classes, res/ to aapt;
- TARGET/aars/test/*.aar: classes go to TARGET/test-classes;
- aapt makes R (app and library packages) in TARGET/generated-sources/r and
  TARGET/resources.ap_, named in com/android/tools/test_config.properties.
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)


def unpack(aar, classes_dir, res_root):
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if "classes.jar" in names:
            zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))).extractall(classes_dir)
        if res_root is None or not any(n.startswith("res/") and not n.endswith("/") for n in names):
            return None
        dest = os.path.join(res_root, os.path.basename(aar)[:-4])
        shutil.rmtree(dest, ignore_errors=True)
        z.extractall(dest, [n for n in names if n.startswith("res/")])
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        return os.path.join(dest, "res"), package


libraries = []
for aar in sorted(glob.glob(os.path.join(target, "aars/main/*.aar"))):
    found = unpack(aar, os.path.join(target, "classes"), os.path.join(target, "aar-res"))
    if found:
        libraries.append(found)
for aar in sorted(glob.glob(os.path.join(target, "aars/test/*.aar"))):
    unpack(aar, os.path.join(target, "test-classes"), None)

r_dir = os.path.join(target, "generated-sources/r")
os.makedirs(r_dir, exist_ok=True)
apk = os.path.join(target, "resources.ap_")
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "--extra-packages", ":".join(sorted({p for _, p in libraries})),
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(base, "src/main/res")]
for res, _ in libraries:
    command += ["-S", res]
command += ["-I", FRAMEWORK, "-J", r_dir, "-F", apk]
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as out:
    out.write("android_resource_apk=%s\n" % apk)
