' tio.vbs - put before a vbscript scriptlet. The workflow variables it names are in the process environment.
'   TIOsetVar name, value     sets the workflow variable
'   TIOlog level, message     logs to the workflow's log (level info, warning or error)
'   TIOthrow name, message    throws the exception to the workflow and ends the scriptlet
Function TIOxml(s)
    TIOxml = Replace(Replace(Replace(Replace(s, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), """", "&quot;")
End Function
Sub TIOsetVar(name, value)
    WScript.Echo "<tio><setvar var=""" & TIOxml(name) & """>" & TIOxml(value) & "</setvar></tio>"
End Sub
Sub TIOlog(level, message)
    WScript.Echo "<tio><log level=""" & TIOxml(level) & """>" & TIOxml(message) & "</log></tio>"
End Sub
Sub TIOthrow(name, message)
    WScript.Echo "<tio><throw exception=""" & TIOxml(name) & """>" & TIOxml(message) & "</throw></tio>"
    WScript.Quit 1
End Sub
