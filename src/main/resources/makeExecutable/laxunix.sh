#!/bin/sh
# Stand-in for the launcher's Unix script template (outside code) that MakeExecutable
# copies as the launcher. It reads "<this script>.lax", changes to the launcher's folder (then to
# lax.user.dir when set, relative to that folder), and runs
# "java -cp lax.jar com.zerog.lax.LAX <lax file> args...", with the VM named in
# lax.nl.current.vm (relative to the launcher's folder) or else java on the PATH. A symbolic
# link to the script (a shortcut) is followed to the launcher itself.
self="$0"
while [ -h "$self" ]; do
   link=`ls -ld "$self" | sed 's/.* -> //'`
   case "$link" in
      /*) self="$link" ;;
      *) self="`dirname "$self"`/$link" ;;
   esac
done
dir=`dirname "$self"`
dir=`cd "$dir" && pwd`
lax="$dir/`basename "$self"`.lax"
if [ ! -f "$lax" ]; then
   echo "`basename "$0"`: $lax not found" >&2
   exit 1
fi
vm=`sed -n 's/^lax\.nl\.current\.vm=//p' "$lax" | tail -n 1`
userdir=`sed -n 's/^lax\.user\.dir=//p' "$lax" | tail -n 1`
cd "$dir" || exit 1
case "$vm" in
   "") ;;
   /*) ;;
   *) vm="$dir/$vm" ;;
esac
if [ -z "$vm" ] || [ ! -x "$vm" ] || [ -d "$vm" ]; then
   vm=java
fi
if [ -n "$userdir" ]; then
   cd "$userdir" || exit 1
fi
exec "$vm" -cp "$dir/lax.jar" com.zerog.lax.LAX "$lax" "$@"
