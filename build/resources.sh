#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml, exec-maven-plugin), given the build directory.
# 1. Unpacks each AAR that target/aars.txt lists: its classes.jar and libs/*.jar into target/classes,
#    its res/ kept for aapt (with the three aapt2-only forms that aapt v1 rejects rewritten).
# 2. Runs Debian's aapt (v1) for the R classes and the resource apk, and writes the
#    test_config.properties through which Robolectric finds them.
set -euo pipefail
T=$(realpath -m "$1")
B=$(cd "$(dirname "$0")/.." && pwd)
APP=com.smart.power.point
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# --- 1. AARs
mkdir -p "$T/classes" "$T/aars" "$T/aar-res"
PACKAGES=()
RES_DIRS=()
IFS=":" read -r -a AARS < "$T/aars.txt" || true
for aar in "${AARS[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aars/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
        done
        if [ -d "$dir/res" ]; then
            res="$T/aar-res/$name"
            rm -rf "$res"
            cp -r "$dir/res" "$res"
            # aapt v1 rejects <id name="x"/> and formats on android: attrs inside a styleable.
            find "$res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
        fi
    fi
    [ -d "$T/aar-res/$name" ] && RES_DIRS+=(-S "$T/aar-res/$name")
    if [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# aapt v1 rejects @id/x used before any @+id/x: declare every id in one values file, given last.
IDS="$T/ids-res/values"
mkdir -p "$IDS"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$B/src/main/res" "$T/aar-res" 2>/dev/null \
        | sed -E 's#@\+?id/##' | sort -u | sed -E 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$IDS/ids.xml"

# --- 2. aapt
R="$T/generated-sources/r"
rm -rf "$R"
mkdir -p "$R"
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | grep -v "^$APP\$" | sort -u | paste -sd: -)
ASSETS=()
[ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$B/src/main/res" "${RES_DIRS[@]}" -S "$T/ids-res" \
    "${ASSETS[@]}" --extra-packages "$EXTRA" \
    -J "$R" -F "$T/resources.ap_"

CONFIG="$T/test-classes/com/android/tools"
mkdir -p "$CONFIG"
cat > "$CONFIG/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
EOF
