#!/usr/bin/env bash
# Resource step of the Maven build (called by exec-maven-plugin in generate-sources).
#   $1 = module basedir, $2 = build dir (target), $3 = file with the AARs in class-path order
#        (written by dependency:build-classpath -Dmdep.includeTypes=aar)
# Produces
#   target/generated-sources/r/**/R.java   R for the app package (aapt, all symbols, ids not constant: the
#                                          values pinned in res/values/public.xml stay) and, generated from
#                                          each AAR's R.txt, R for every AAR package with resources (lib-r.awk)
#   target/resources.ap_                   binary manifest + resources.arsc + compiled res/ (for Robolectric)
#   target/R.txt                           text symbols (for inspection)
set -euo pipefail
BASE=$1; OUT=$2; LIST=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

X=$OUT/aar-res; GEN=$OUT/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN"

res_args=(); pkgs=()
IFS=':' read -r -a aars < "$LIST" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$X/$name; mkdir -p "$d"
  unzip -qo "$aar" -d "$d" 'res/*' AndroidManifest.xml R.txt 2>/dev/null || true   # exit 11 = some pattern absent
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # aapt2-era syntax that aapt v1 rejects, rewritten to the equivalent aapt v1 form:
  #  <id name="x"/>                                  -> <item type="id" name="x"/>   (lifecycle 2.3, savedstate 1.1)
  #  <attr format="dimension" name="android:foo"/>   -> <attr name="android:foo"/>   (constraintlayout 2.x;
  #     a framework attr re-declared with a format inside a declare-styleable: "already been defined")
  #  <dimen name="x">30%</dimen>                     -> <item type="dimen" format="fraction" ...> (material 1.6:
  #     "Fraction types not allowed")
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    #  forward reference "@id/x" to an id declared later ("@+id/x") is an error in aapt v1:
    #  "@+id/x" means the same thing and is accepted anywhere                     (material 1.4 layouts)
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  # a library needs <its package>.R at run time iff it has resource symbols
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then pkgs+=("$pkg=$d/R.txt"); fi
done

app_res=(-S "$BASE/src/main/res")
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

# R_MODE=extra-packages: let aapt write the library R classes itself (--extra-packages; each one then
# holds ALL symbols: ~87 MB of Java for 36 packages, +~20 s javac). Default: per-library R from R.txt.
extra=()
if [ "${R_MODE:-}" = extra-packages ]; then
  extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]%%=*}" | sort -u | paste -sd: -)")
fi

cmd=("$AAPT" package -f --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml"
  "${app_res[@]}" "${res_args[@]}" "${assets[@]}"
  -I "$FRAMEWORK"
  -m -J "$GEN" --non-constant-id "${extra[@]}"
  --output-text-symbols "$OUT"
  -F "$OUT/resources.ap_")
echo "aapt.sh: ${cmd[*]}"
"${cmd[@]}"

# Library R classes: only the symbols each library declares in its R.txt, with the final values.
# (aapt's own --extra-packages would emit the FULL R for each of ~36 packages: 87 MB of Java,
#  ~20 s more javac time.)
[ "${R_MODE:-}" = extra-packages ] && exit 0
app_pkg=$(grep -o 'package="[^"]*"' "$BASE/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
declare -A seen=()
for entry in "${pkgs[@]}"; do
  pkg=${entry%%=*}; rtxt=${entry#*=}
  [ "$pkg" = "$app_pkg" ] && continue
  [ -n "${seen[$pkg]:-}" ] && continue; seen[$pkg]=1
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" -f "$BASE/src/build/lib-r.awk" "$OUT/R.txt" "$rtxt" > "$GEN/${pkg//.//}/R.java"
done
echo "aapt.sh: R for $app_pkg + ${#seen[@]} library packages"
