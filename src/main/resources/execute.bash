# execute.bash - runs the scriptlet file (SCRIPT_DIR, SCRIPT_NAME) with bash; a non-zero exit status is thrown
set tio_status [tio_launch bash "$SCRIPT_DIR/$SCRIPT_NAME"]
if {$tio_status != 0} {
    tio_throw ScriptletFailedException "The bash scriptlet exited with status $tio_status"
}
