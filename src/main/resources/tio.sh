# tio.sh - put before a bash scriptlet. The workflow variables it names are in its environment.
#   TIOsetVar name value     sets the workflow variable
#   TIOlog level message     logs to the workflow's log (level info, warning or error)
#   TIOthrow name message    throws the exception to the workflow and ends the scriptlet
shopt -u patsub_replacement 2>/dev/null
TIOxml() {
    TIO_XML=${1//&/&amp;}
    TIO_XML=${TIO_XML//</&lt;}
    TIO_XML=${TIO_XML//>/&gt;}
    TIO_XML=${TIO_XML//\"/&quot;}
}
TIOsetVar() {
    TIOxml "$1"; local name=$TIO_XML
    TIOxml "$2"
    printf '<tio><setvar var="%s">%s</setvar></tio>\n' "$name" "$TIO_XML"
}
TIOlog() {
    TIOxml "$1"; local level=$TIO_XML
    TIOxml "$2"
    printf '<tio><log level="%s">%s</log></tio>\n' "$level" "$TIO_XML"
}
TIOthrow() {
    TIOxml "$1"; local name=$TIO_XML
    TIOxml "$2"
    printf '<tio><throw exception="%s">%s</throw></tio>\n' "$name" "$TIO_XML"
    exit 1
}
