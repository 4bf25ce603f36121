#!/bin/bash
# Resource step of the Maven build (generate-sources). maven-dependency-plugin has copied the AARs
# to target/aar; this unpacks each one, puts its classes.jar on the class path (target/classes),
# regenerates src/main/res/values/public.xml (tools/public.py), and compiles the app's and the
# AARs' resources with Debian's aapt into target/resources.ap_. aapt's R classes for the AAR
# packages go to target/generated-sources/r; the app's own R classes are the hand-written ones in
# src/main/java, so the R.java aapt writes for the manifest's package is dropped. tools/retype.py
# then gives attrs and anims the type ids of those R classes.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-unpacked $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/classes $T/generated-sources/r

python3 tools/public.py

res=()
pkgs=()
for aar in $T/aar/*.aar; do
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
    for jar in "$d"/libs/*.jar; do if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi; done
    if [ -d "$d/res" ]; then
        # aapt 10 refuses a library's styleable that gives a framework attr (android:alpha) a format
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
python3 tools/retype.py $T/resources.ap_ $T/generated-sources/r
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -f "$T/generated-sources/r/${app//.//}/R.java"
