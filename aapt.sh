#!/bin/sh
# Generates R (app, commons module and every AAR package) with Debian's aapt, and
# writes the resource config that Robolectric reads.
# Arguments: <folder of unpacked AARs> <R output folder> <target folder>
set -e
aars="$1"; rdir="$2"; target="$3"
base=$(pwd)
res=""; packages="es.melnevio.dornetra.commons"
for d in "$aars"/*/; do
    [ -f "$d/AndroidManifest.xml" ] || continue
    [ -n "$(ls -A "$d/res")" ] && res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && packages="$packages:$p"
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$target/resources.ap_" \
    --extra-packages "$packages"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=es.melnevio.dornetra
PROPS
