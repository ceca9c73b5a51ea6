#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes) and runs aapt once over the app's and the libraries' resources. It writes the
# R classes to target/generated-sources/r and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aars $T/classes $T/generated-sources/r
RES=(-S src/main/res)
PKGS=()
for aar in $T/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    if [ ! -f "$dir/AndroidManifest.xml" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../../../$aar")
        # aapt1 reads no aapt2 <id name="x"/> tags.
        if [ -d "$dir/res" ]; then
            grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' || true
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd $T/classes && jar xf "../../$jar")
        done
    fi
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    case "$name" in
        # Same resources as their androidx twins; aapt1 refuses attributes defined twice.
        com.android.support.appcompat-v7-*|com.android.support.support-compat-*|com.android.support.coordinatorlayout-*) ;;
        *) if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi ;;
    esac
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -J $T/generated-sources/r -F $T/resources.ap_
