# launch.perl - the perl scriptlet, copied to the target, runs in the signed-in session and is removed
proc tio_launch {args} {
    return [tio_run_remote [join [lmap arg $args {tio_quote $arg}]] [lindex $args end]]
}
