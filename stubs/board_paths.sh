#!/bin/sh
# Lays out the board paths that the code names, with the stand-ins of this folder (run as root):
# /system/bin/cat and df (the machine's own), /system/bin/ping and /system/xbin/su (stand-ins),
# the efuse file /dev/efuse and the SD card folder /storage/external_storage/sdcard1.
set -e
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p /system/bin /system/xbin /storage/external_storage/sdcard1
ln -sf "$(command -v cat)" /system/bin/cat
ln -sf "$(command -v df)" /system/bin/df
install -m 755 "$here/ping" /system/bin/ping
install -m 755 "$here/su" /system/xbin/su
[ -f /dev/efuse ] || head -c 55 /dev/zero > /dev/efuse
