#!/usr/bin/env bash
# Called by maven-antrun-plugin (generate-sources) after maven-dependency-plugin copied every AAR file
# into $AAR_FILES/main (compile+runtime scope) and $AAR_FILES/test (test-only scope).
#   - unpacks each AAR to $AAR_DIR/<group.artifact-version>/ (main) and extracts its classes.jar and
#     libs/*.jar into $CLASSES (test-only AARs: into $TEST_CLASSES) so kotlinc, javac and surefire see them
# Then compiles the app's res/ together with every AAR's res/ using Debian's aapt (API 29
# framework-res), merged as -S overlays (app first) with --auto-add-overlay:
#   - R.java for the app package and an R for every library package (from its R.txt, or --extra-packages), in $R_DIR
#   - the app's BuildConfig.java in $R_DIR
#   - $BUILD_DIR/resources.ap_ (resources.arsc + compiled xml + AndroidManifest.xml + assets of app and AARs)
#   - com/android/tools/test_config.properties in $TEST_CLASSES, which points Robolectric at the .ap_
# Env: AAPT, FRAMEWORK_RES, R_MODE=trimmed|full, VERSION_CODE, VERSION_NAME, BUILDCONFIG_DEBUG
set -euo pipefail
: "${BASEDIR:?}" "${BUILD_DIR:?}" "${AAR_FILES:?}" "${AAR_DIR:?}" "${R_DIR:?}" "${APP_PACKAGE:?}" "${CLASSES:?}" "${TEST_CLASSES:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null 2>&1 && [ -f "$FRAMEWORK_RES" ] || {
  echo "build-res.sh: needs Debian's aapt + framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }

if command -v unzip >/dev/null 2>&1; then
  unzip_to() { unzip -q -o "$1" -d "$2"; }
else  # the JDK's jar tool as fallback (slower)
  unzip_to() { mkdir -p "$2"; (cd "$2" && jar xf "$1"); }
fi

# 1. unpack AARs, put their jars' classes on the class paths
mkdir -p "$CLASSES" "$TEST_CLASSES" "$AAR_DIR"
for scope in main test; do
  dest=$CLASSES; [ $scope = test ] && dest=$TEST_CLASSES
  for aar in "$AAR_FILES/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$AAR_DIR/$scope/$name
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip_to "$(readlink -f "$aar")" "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip_to "$(readlink -f "$jar")" "$dest"
      done
      # aapt (v1) chokes on some aapt2-era syntax in library res/: rewrite it in our unpacked copy
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//'
      fi
      touch "$dir/.unpacked"
    fi
  done
done

# kotlinc 1.7 (even with -Xskip-metadata-version-check) crashes parsing .kotlin_module files written by
# Kotlin >= 1.9 (e.g. androidx.test:monitor 1.8.0's): drop those from what we extracted
for km in "$CLASSES"/META-INF/*.kotlin_module "$TEST_CLASSES"/META-INF/*.kotlin_module; do
  [ -f "$km" ] || continue
  read -r _ major minor _ < <(od -An -t u4 --endian=big -N 16 "$km")
  if [ "$major" -gt 1 ] || [ "$minor" -gt 8 ]; then
    echo "build-res.sh: removing $(basename "$km") (Kotlin metadata $major.$minor, newer than kotlinc 1.7 reads)"; rm -f "$km"
  fi
done

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APK=$BUILD_DIR/resources.ap_

# app resources first: with several -S dirs aapt gives priority left to right
res_args=(-S "$BASEDIR/src/main/res")
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
declare -A seen=(["$APP_PACKAGE"]=1)
pkgs=()
# libraries: unpacked AARs
# R classes for libraries: an AAR ships R.txt (the symbols its bytecode reads) -> we write a small R.java holding just
# those symbols with the app's final ids (what the Android Gradle plugin does). R_MODE=full instead lets aapt write
# the full R for every library package via --extra-packages (~3 MB of source per package, ~+20 s of javac).
R_MODE=${R_MODE:-trimmed}
declare -A rtxt=()
for d in "$AAR_DIR"/main/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  has_res=
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); has_res=1; fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2 || true)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] || continue
  if [ "$R_MODE" = trimmed ] && [ -f "$d/R.txt" ]; then
    [ -s "$d/R.txt" ] && rtxt[$pkg]="${rtxt[$pkg]:-} $d/R.txt"
  elif [ -n "$has_res" ] || [ "$R_MODE" = full ]; then
    if [ -z "${seen[$pkg]:-}" ]; then seen[$pkg]=1; pkgs+=("$pkg"); fi
  fi
done

# aapt (v1) rejects an @id/x used before the @+id/x that declares it later in the same file (material
# does that): declare every @+id of every res dir up front as <item type="id"> in an extra res dir
IDS_RES=$BUILD_DIR/aapt-ids/res
mkdir -p "$IDS_RES/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" || true; done \
    | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS_RES/values/ids.xml"
res_args+=(-S "$IDS_RES")

rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$APK")"
extra=$(IFS=:; echo "${pkgs[*]}")
extra_args=(); [ -n "$extra" ] && extra_args=(--extra-packages "$extra")
SYMBOLS=$BUILD_DIR/aapt-symbols; rm -rf "$SYMBOLS"; mkdir -p "$SYMBOLS"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  "${extra_args[@]}" --output-text-symbols "$SYMBOLS" \
  -J "$R_DIR" -F "$APK"

# trimmed library R classes: each symbol of the library's R.txt, valued from the app's final R.txt
for pkg in "${!rtxt[@]}"; do
  out=$R_DIR/$(echo "$pkg" | tr . /)/R.java; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    FNR == NR { v = $0; if ($1 == "int[]") sub(/^[^{]*/, "", v); else v = $4; final[$2 " " $3] = v; next }
    { key = $2 " " $3
      if (key in done) next
      done[key] = 1
      if (!(key in final)) { missing++; next }
      if (!($2 in body)) order[++ntypes] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " final[key] ";\n" }
    END {
      print "/* generated by build-res.sh from the library R.txt and the app final ids */"
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= ntypes; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
      if (missing) printf "build-res.sh: %s: %d R.txt symbols not in the final table (from other versions of its deps; skipped, as AGP does)\n", pkg, missing > "/dev/stderr"
    }' "$SYMBOLS/R.txt" ${rtxt[$pkg]} > "$out"
done

# the app's BuildConfig (normally written by the Android Gradle plugin)
bc_dir=$R_DIR/$(echo "$APP_PACKAGE" | tr . /)
cat > "$bc_dir/BuildConfig.java" <<EOF
package $APP_PACKAGE;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("${BUILDCONFIG_DEBUG:-true}");
  public static final String APPLICATION_ID = "$APP_PACKAGE";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = ${VERSION_CODE:-1};
  public static final String VERSION_NAME = "${VERSION_NAME:-1.0}";
}
EOF

mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "build-res.sh: R for $APP_PACKAGE + ${#rtxt[@]} library packages from R.txt + ${#pkgs[@]} via --extra-packages; $(( (${#res_args[@]} / 2) - 2 )) library res dirs -> $APK"
