#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  android-prep.sh <basedir> <build dir>
# Input : <build>/aar/{main,test}/*.aar   (copied there by maven-dependency-plugin:copy)
# Output: <build>/classes        <- classes.jar of every main AAR (kotlinc + tests see them there)
#         <build>/test-classes   <- classes.jar of every test AAR + com/android/tools/test_config.properties
#         <build>/generated-sources/r  <- R.java for the app and for every AAR package (same ids)
#         <build>/android/resources.ap_ <- compiled resources for Robolectric (binary resources mode)
# Needs : aapt (Debian package aapt), /usr/share/android-framework-res/framework-res.apk, unzip
set -euo pipefail
BASE=$1; T=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$T/aar/exploded; RES=$T/aar/res; GEN=$T/generated-sources/r; OUT=$T/android
# target/classes also holds the app's own classes; start from scratch every build, otherwise stale
# Hilt outputs (hilt_aggregated_deps, *_ComponentTreeDeps) on kapt's class path break Hilt codegen.
rm -rf "$X" "$RES" "$GEN" "$OUT" "$T/classes" "$T/test-classes" "$T/generated-sources/kapt" "$T/kaptStubs"
mkdir -p "$X" "$RES" "$GEN" "$OUT/assets" "$T/classes" "$T/test-classes/com/android/tools"

pkgs=(); resargs=()
for scope in main test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    n=$(basename "$aar" .aar); d=$X/$scope/$n
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
    rm -f "$dest/module-info.class" "$dest/META-INF/MANIFEST.MF"
    [ "$scope" = main ] || continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f)" ]; then
      cp -r "$d/res" "$RES/$n"
      # aapt v1 compatibility: it only knows framework attrs up to API 29 (drop e.g. android:lStar,
      # API 31) and does not understand the aapt2 shorthand <id name="x"/>.
      grep -rlE 'android:lStar|<id name=' "$RES/$n" | xargs -r sed -i -E \
        -e 's/ android:lStar="[^"]*"//g' -e '/android:lStar/d' \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' || true
      resargs+=(-S "$RES/$n")
    fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${resargs[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$OUT/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.elneren.maisha
EOF
echo "android-prep: ${#pkgs[@]} AAR packages, ${#resargs[@]} res args, R.java files: $(find "$GEN" -name R.java | wc -l)"
