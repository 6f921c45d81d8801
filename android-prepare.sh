#!/bin/sh
# Run by Maven (generate-sources) after the AARs are copied into target/aar/<scope>/.
# Unpacks each AAR, puts its classes.jar on the class path (target/classes, or target/test-classes
# for test-scope AARs), and makes R for the app and every library package with Debian's aapt.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res="" packages=""
for aar in $T/aar/*/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case $aar in
        */test/*) classes=$T/test-classes ;;
        *) classes=$T/classes
           [ -d "$dir/res" ] && res="$res -S $dir/res"
           package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
           packages="$packages${packages:+:}$package" ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$packages" -F $T/resources.ap_
