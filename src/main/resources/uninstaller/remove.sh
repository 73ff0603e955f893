#!/bin/sh
# Stand-in for the uninstaller's remove.sh helper (outside code). UninstallManager runs it as
# "nohup /bin/sh remove.sh path..." with the last paths to remove, innermost first: it waits until
# the uninstaller's Java VM (its parent) has exited, then deletes each file and removes each
# (by then empty) folder, and at last deletes itself.
exec >/dev/null 2>&1
while kill -0 $PPID; do
   sleep 1
done
for path in "$@"; do
   if [ -d "$path" ] && [ ! -h "$path" ]; then
      rmdir "$path"
   else
      rm -f "$path"
   fi
done
rm -f "$0"
