# Unpacks every AAR, compiles res/ of the app and of the AARs into one resource table, and R.java for each package.
set -e
fw=/usr/share/android-framework-res/framework-res.apk
out=target/generated-sources/r; mkdir -p $out
resdirs=(-S src/main/res); pkgs=()
for a in target/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  if [ -d "$d/res" ]; then
    # aapt 1 (API 29) does not know some newer resource syntax, attrs and colours: see build/fixres.py
    python3 build/fixres.py "$d/res" $fw
    resdirs+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes  # META-INF too: Kotlin finds top-level functions through META-INF/*.kotlin_module
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resdirs[@]}" -I $fw -J $out ${extra:+--extra-packages $extra} -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=target/resources.ap_\nandroid_custom_package=com.peldania.shot\n' > target/test-classes/com/android/tools/test_config.properties
