#!/bin/bash
# Called by the build with the AARs that the project depends on ($1). Unpacks each (its classes
# into target/classes), makes R with aapt from the app's res and the res of the libraries whose R
# a run loads, and writes the resource APK and the config through which Robolectric finds it.
set -e
cd "$(dirname "$0")/../.."
t=target
mkdir -p $t/aar $t/classes $t/r $t/test-classes/com/android/tools
res=(-S src/main/res)
for f in ${1//:/ }; do
  [[ $f == *.aar ]] || continue
  d=$t/aar/$(basename $f .aar)
  unzip -qo $f -x 'jni/*' 'prefab/*' -d $d
  unzip -qo $d/classes.jar -x 'META-INF/*' -d $t/classes
  case $f in *react-android*|*maps-utils*|*appcompat*|*/core-[0-9]*) res+=(-S $d/res) ;; esac
done
aapt package -f -m -J $t/r -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_ \
  --extra-packages com.google.maps.android:androidx.appcompat:androidx.appcompat.resources:androidx.core:com.facebook.react
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.funhouses.app\n' \
  "$PWD/$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
