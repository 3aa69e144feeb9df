# tio.pl - put before a perl scriptlet. The workflow variables it names are in %ENV.
#   TIOsetVar(name, value)     sets the workflow variable
#   TIOlog(level, message)     logs to the workflow's log (level info, warning or error)
#   TIOthrow(name, message)    throws the exception to the workflow and ends the scriptlet
$| = 1;
sub TIOxml { my $s = shift; $s =~ s/&/&amp;/g; $s =~ s/</&lt;/g; $s =~ s/>/&gt;/g; $s =~ s/"/&quot;/g; return $s; }
sub TIOsetVar { print '<tio><setvar var="' . TIOxml($_[0]) . '">' . TIOxml($_[1]) . "</setvar></tio>\n"; }
sub TIOlog { print '<tio><log level="' . TIOxml($_[0]) . '">' . TIOxml($_[1]) . "</log></tio>\n"; }
sub TIOthrow { print '<tio><throw exception="' . TIOxml($_[0]) . '">' . TIOxml($_[1]) . "</throw></tio>\n"; exit 1; }
