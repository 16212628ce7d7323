#!/bin/bash
# Builds the stand-in of the native offline engine (libwordseglite.so, libtranslator_jni.so).
# Usage: build.sh <java.home> <output dir>
set -e
java_home=$1
out=$2
src=$(dirname "$0")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -Wl,-soname,libwordseglite.so -o "$out/libwordseglite.so" "$src/wordseglite.c"
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$out/libtranslator_jni.so" "$src/translator_jni.c" -L"$out" -lwordseglite -Wl,-rpath,'$ORIGIN'
