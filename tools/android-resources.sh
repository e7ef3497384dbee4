#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (runs in generate-sources, see pom.xml).
#
# Input : target/aars/<scope>/<groupId>.<artifactId>-<version>.aar, copied there by
#         maven-dependency-plugin (every AAR, transitive ones too).
# Output: * classes.jar (+ libs/*.jar) of every AAR unpacked into target/aar-classes/main
#           (test-scope AARs into target/aar-classes/test); pom.xml puts these two folders on the
#           kotlinc, javac and surefire class paths. (Not into target/classes: kotlinc does not
#           resolve nested classes that lie in its own output folder.)
#         * ONE aapt run over src/main/res + the res/ of every AAR:
#             target/generated-sources/aapt/**/R.java  R of the app and of every library package
#             target/android/resources.ap_             the compiled resources Robolectric loads
#         * target/test-classes/com/android/tools/test_config.properties (Robolectric's build-system API).
#
# Usage: android-resources.sh <basedir> <build-directory> <app-package> <android-all.jar> <jetifier class path>
#        [<more packages that get an R class, colon-separated>]
# Needs: bash, unzip, sed, awk, JDK 17 (java, javac, javap, jar),
#        aapt + framework-res.apk (apt-get install -y aapt android-framework-res)
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
mkdir -p "$2"
TARGET=$(cd "$2" && pwd)
APP_PACKAGE=$3
ANDROID_ALL=$4
JETIFIER_CP=$5
EXTRA_PACKAGES=${6:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MIN_SDK=${ANDROID_MIN_SDK:-21}
TARGET_SDK=${ANDROID_TARGET_SDK:-35}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
[ -f "$ANDROID_ALL" ] || { echo "android-all jar not found: $ANDROID_ALL" >&2; exit 1; }

AARS=$TARGET/aars
EXPLODED=$TARGET/aars-exploded
GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/android
AAR_CLASSES=$TARGET/aar-classes
rm -rf "$EXPLODED" "$GEN" "$OUT" "$AAR_CLASSES"
mkdir -p "$EXPLODED" "$GEN" "$OUT" "$AAR_CLASSES/main" "$AAR_CLASSES/test" "$TARGET/classes" "$TARGET/test-classes"

# Runs aapt, hiding libandroidfw's "ResourceType W" chatter about the framework extension below.
run_aapt() {
  local log=$OUT/aapt.log rc=0
  "$AAPT" "$@" 2>"$log" || rc=$?
  grep -v '^ResourceType W' "$log" >&2 || true
  return $rc
}

# --- 1. framework extension -------------------------------------------------------------
# Debian's framework-res.apk is Android 10 (API 29); AARs built for newer SDKs use framework
# resources it lacks (androidx.core >= 1.7 declares android:lStar, API 31). aapt can't read the
# android-all jar, so build a tiny extra "android" package (aapt -x) declaring every public
# attr/color/dimen/... that android-all's android.R has and framework-res lacks, at its real id,
# and give it to aapt as a second -I. Only ids end up in our R classes; at run time Robolectric
# uses the real SDK 35 framework.
build_framework_extension() {
  local ext=$OUT/framework-ext types="attr color dimen integer bool string"
  mkdir -p "$ext/res/values"
  "$AAPT" dump resources "$FRAMEWORK_RES" 2>/dev/null \
    | sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([A-Za-z0-9_.]*\):.*/\1 \2/p' \
    | sort -u > "$ext/have.txt"
  local classes=() t
  for t in $types; do classes+=("android.R\$$t"); done
  javap -constants -cp "$ANDROID_ALL" "${classes[@]}" | awk -v have="$ext/have.txt" '
    BEGIN { while ((getline l < have) > 0) seen[l] = 1 }
    /^public final class android\.R\$/ { t = $4; sub(/.*\$/, "", t); sub(/[^a-z].*/, "", t) }
    /public static final int [A-Za-z0-9_]+ = -?[0-9]+;/ {
      name = $5; id = $7; sub(/;/, "", id); id = id + 0; if (id < 0) id += 4294967296
      if ((t " " name) in seen) next
      if (t == "attr") def = "<attr name=\"" name "\"/>"
      else if (t == "color") def = "<color name=\"" name "\">#00000000</color>"
      else if (t == "dimen") def = "<dimen name=\"" name "\">0dp</dimen>"
      else if (t == "integer") def = "<integer name=\"" name "\">0</integer>"
      else if (t == "bool") def = "<bool name=\"" name "\">false</bool>"
      else if (t == "string") def = "<string name=\"" name "\"></string>"
      printf "  %s<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", def, t, name, id
    }' > "$ext/body.txt"
  { echo '<resources>'; cat "$ext/body.txt"; echo '</resources>'; } > "$ext/res/values/public.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
    > "$ext/AndroidManifest.xml"
  run_aapt package -f -x -M "$ext/AndroidManifest.xml" -S "$ext/res" -F "$OUT/framework-ext.apk"
}
build_framework_extension

# --- 2. jetify pre-AndroidX AARs -----------------------------------------------------------------
# Like AGP's android.enableJetifier=true: libraries still built against the support library
# (e.g. io.github.scwang90:refresh-layout-kernel 2.1.0 extends android.support.v4.view.NestedScrollingParent)
# get their android.support.* references rewritten to androidx.*. AndroidX/Material AARs are left alone.
shopt -s nullglob
JETIFIED=$TARGET/aars-jetified
rm -rf "$JETIFIED"
jetify_args=()
for aar in "$AARS"/*/*.aar; do
  case $(basename "$aar") in androidx.*|com.google.android.material.*) continue ;; esac
  out=$JETIFIED/$(basename "$(dirname "$aar")")/$(basename "$aar")
  mkdir -p "$(dirname "$out")"
  jetify_args+=("$aar" "$out")
done
if [ ${#jetify_args[@]} -gt 0 ]; then
  java -cp "$JETIFIER_CP" "$BASEDIR/tools/Jetify.java" "${jetify_args[@]}"
fi

# --- 3. unpack the AARs ------------------------------------------------------------------------
res_args=(-S "$BASEDIR/src/main/res")
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
packages=()
[ -n "$EXTRA_PACKAGES" ] && IFS=: read -r -a packages <<< "$EXTRA_PACKAGES"
for scope_dir in "$AARS"/*/; do
  if [ "$(basename "$scope_dir")" = test ]; then classes_out=$AAR_CLASSES/test; else classes_out=$AAR_CLASSES/main; fi
  for aar in "$scope_dir"*.aar; do
    dir=$EXPLODED/$(basename "$aar" .aar)
    jetified=$JETIFIED/$(basename "$scope_dir")/$(basename "$aar")
    [ -f "$jetified" ] && aar=$jetified
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes_out"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt (v1) only knows <item type="id" name="x"/>; AARs made by aapt2 say <id name="x"/>
      find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      # aapt (v1) takes a format on a framework attr as a second definition, and an @id/ used
      # before the view that declares it as missing (aapt2 allows both)
      find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
    # each library whose R.txt is not empty gets its own R class (same ids as the app's R)
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && packages+=("$pkg")
    fi
  done
done
rm -f "$AAR_CLASSES"/*/META-INF/MANIFEST.MF

# --- 4. one aapt run: R.java for every package + the resource apk --------------------------
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
run_aapt package -f -m --auto-add-overlay \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" -I "$OUT/framework-ext.apk" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" "${extra[@]}" \
  -F "$OUT/resources.ap_"

# --- 5. Robolectric: where the compiled resources are -------------------------------------
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-resources: $(( ${#res_args[@]} / 2 )) res dirs, $(( ${#packages[@]} + 1 )) R classes -> $OUT/resources.ap_"
