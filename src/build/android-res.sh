#!/bin/bash
# Lays the taken-in source tree (prepare.py), unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path
# (target/classes, target/test-classes), links app res + AAR res with Debian's aapt and writes
# the Robolectric build-system properties.  Args: ${project.build.directory} ${basedir}
set -euo pipefail
T=$1; B=$2
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
python3 "$B/src/build/prepare.py" "$T" "$B"   # taken-in source tree, public.xml
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/android"

unpack() {  # $1 = aar file, $2 = classes dir
  local n d; n=$(basename "$1" .aar); d="$T/aar/$n"
  if [ ! -f "$d/.done" ] || [ "$1" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null; done
    if [ -d "$d/res" ]; then   # aapt2-era syntax that aapt 1 rejects
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
      # aapt 1 wants an id created (@+id) before a forward reference (@id) to it
      find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    touch "$d/.done"
  fi
}
RES=(); PKGS=(); RDIRS=()
for f in "$T"/aar-files/main/*.aar; do
  unpack "$f" "$T/classes"
  d="$T/aar/$(basename "$f" .aar)"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    RDIRS+=("$d")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$T"/aar-files/test/*.aar; do   # test-scope AARs (androidx.test:monitor ...) not already in main
  [ -f "$T/aar-files/main/$(basename "$f")" ] || unpack "$f" "$T/test-classes"
done
APK="$T/android/resources.ap_"
# skip aapt (and so the recompile of R) when no res, manifest or AAR is newer than the last link
if [ -f "$APK" ] && [ -z "$(find "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "$B/src/main/java" "$B/src/build" "$T/aar-files" "$0" -newer "$APK" -print -quit)" ]; then
  echo "android-res: resources up to date"
else
  rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
  # app res first: with several -S the first one wins; --auto-add-overlay lets later dirs add new names
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$B/src/main/AndroidManifest.xml" \
    -S "$B/src/main/res" -S "$T/res-gen" "${RES[@]}" \
    --extra-packages com.drateto.function:app:app.core:app.core.ui \
    $( [ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets" ) \
    -I "$FW" \
    -J "$T/generated-sources/r" \
    --output-text-symbols "$T/android" \
    -F "$APK"
  # one small R per library package, holding only the names in that AAR's R.txt, with the app's final values
  # (aapt --extra-packages would instead copy the whole app R into every package: ~2 MB of source each)
  declare -A RTXT=()   # package -> R.txt files of the AARs with that package
  for i in "${!PKGS[@]}"; do RTXT[${PKGS[$i]}]+=" ${RDIRS[$i]}/R.txt"; done
  for pkg in "${!RTXT[@]}"; do
    out="$T/generated-sources/r/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
    # shellcheck disable=SC2086
    awk -v pkg="$pkg" '
      FNR==NR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; typ[k]=$1; next }
      { k=$2" "$3; if (!(k in val) || seen[k]++) next
        body[$2]=body[$2] "    public static final " typ[k] " " $3 " = " val[k] ";\n" }
      END { print "package " pkg ";\npublic final class R {"
            for (t in body) print "  public static final class " t " {\n" body[t] "  }"
            print "}" }' "$T/android/R.txt" ${RTXT[$pkg]} > "$out"
  done
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
P
