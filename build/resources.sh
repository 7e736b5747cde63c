#!/bin/bash
# Compiles the library AARs' classes and resources and the app's res/ with Debian's aapt2
# into target/resources.ap_ and the R classes (ids of support.app.R kept by --stable-ids).
set -e
base=$1; target=$2; fw=$3
aapt2=/usr/lib/android-sdk/build-tools/debian/aapt2
aars=$target/aars; work=$target/aar-work; res=$target/res-compiled
mkdir -p $work $res $target/classes $target/generated-sources/r
rm -f $res/*.zip
pkgs=""
for aar in $aars/*.aar; do
  name=$(basename $aar .aar); dir=$work/$name
  if [ ! -d $dir ]; then
    mkdir -p $dir; (cd $dir && jar xf $aar)
    [ -f $dir/classes.jar ] && (cd $target/classes && jar xf $dir/classes.jar && rm -rf META-INF)
  fi
  # preference-v7 28.0.0 serves its classes only: its resources need the 28.x support library
  if [ -d $dir/res ] && [ -n "$(ls -A $dir/res)" ] && [ $name != preference-v7 ]; then
    case $name in support-*|appcompat*|design|recyclerview*|transition|animated*) pre=lib-support-;; *) pre=lib-;; esac
    $aapt2 compile --dir $dir/res -o $res/$pre$name.zip
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)
    pkgs="$pkgs:$p"
  fi
done
$aapt2 compile --dir $base/src/main/res -o $res/app.zip
# ids of the project's own R.java stay as written
python3 $base/build/stable-ids.py $base/src/main/java/cn/oa/android/support/app/R.java $base/src/main/res > $target/stable-ids.txt
extra="cn.oa.android.app.component:cn.oa.android.app.im:cn.oa.android.app.voice:cn.oa.android.app.qrcode:com.evtania.app$pkgs"
$aapt2 link --auto-add-overlay -o $target/resources.ap_ -I $fw -A $base/src/main/assets --manifest $base/src/main/AndroidManifest.xml \
  --java $target/generated-sources/r --extra-packages $extra --stable-ids $target/stable-ids.txt \
  $(for f in $res/lib-support-*.zip; do echo -R $f; done) \
  $(for f in $res/lib-*.zip; do case $f in */lib-support-*) ;; *) echo -R $f;; esac; done) -R $res/app.zip
rm -f $target/generated-sources/r/cn/oa/android/support/app/R.java
mkdir -p $target/test-classes/com/android/tools
cat > $target/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.oa.android.app.v3
EOT
