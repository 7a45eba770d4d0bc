#!/bin/bash
# Unpacks the AAR and apklib dependencies that Maven copied to target/aars, puts their classes on
# the class path (target/classes) and runs aapt once over the app's and the libraries' resources.
set -e
aars=target/aars
mkdir -p target/classes target/generated-sources/r
res=()
packages=com.handmark.pulltorefresh.library
for f in "$aars"/*.aar "$aars"/*.apklib; do
    d=${f%.*}
    [ "$d/.unpacked" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; touch "$d/.unpacked"; }
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*' >/dev/null || [ $? = 11 ]; }
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -F target/resources.ap_
