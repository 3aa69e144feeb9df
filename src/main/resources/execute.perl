# execute.perl - runs the scriptlet file (SCRIPT_DIR, SCRIPT_NAME) with perl; a non-zero exit status is thrown
set tio_status [tio_launch perl "$SCRIPT_DIR/$SCRIPT_NAME"]
if {$tio_status != 0} {
    tio_throw ScriptletFailedException "The perl scriptlet exited with status $tio_status"
}
