package com.ibm.tivoli.orchestrator.de;

import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 *
 * Error code framework for deployment engine
 *
 */
public class DEErrorCode extends ErrorCode {


    /**
     * The value is built only from string literals joined with +, so it is a compile-time
     * constant. The compiler copies the text into every class that reads it, and reading it does
     * not initialize this class or create any of the error codes below. The embedded \n characters
     * split it into separate lines when it is printed.
     */
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Acme Vendor\n" +
        "5724-F75\n" +
        "(C) Copyright Acme Vendor  2003, 2004\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     *
     * Constructor with a name for a given category (prefix). This is protected
     * so client code cannot access it. The public static attribute defined in
     * the subclass should reference the specific error code of a particular product.
     * And each name defined this way should match the code defined. This is only protected by
     * convention since there is no way to enforce it.
     * 
     */
    protected DEErrorCode (Category category, int codeId, String name) {
        // The arguments go to ErrorCode unchanged. Nothing here checks that codeId is unused in
        // the category or that name matches the field, so those rules depend entirely on how each
        // constant below is written. Because the constructor is protected, any class in this same
        // package can call it, as well as subclasses.
        super(category, codeId, name);
    }
    
    /**
     * The constants are created in textual order the first time the class is initialized, and each
     * is created once per class loader, so all callers share the same instance. This first one
     * shows the pattern every declaration follows: Category.DEX, id 1, and a name string identical
     * to the field name, whose digits 001 after COPDEX repeat the id.
     */
    public static final transient DEErrorCode COPDEX001EcannotGetJNDIContext =
        new DEErrorCode(Category.DEX, 1,"COPDEX001EcannotGetJNDIContext");
    /**
     * Id 2 follows directly after 1. Ids 1 to 88 are all in use, one per declaration, so a new
     * code given an id in that range would collide with an existing one.
     */
    public static final transient DEErrorCode COPDEX002EcannotUseJMSDestination =
        new DEErrorCode(Category.DEX, 2,"COPDEX002EcannotUseJMSDestination");
    /**
     * The name string must copy the field name character for character, including its underscores
     * and unusual spelling. The two are kept identical by hand, and nothing in this class compares
     * them.
     */
    public static final transient DEErrorCode COPDEX003EccCannotperformty_argument_typeis_ =
        new DEErrorCode(Category.DEX, 3,"COPDEX003EccCannotperformty_argument_typeis_");
    public static final transient DEErrorCode COPDEX004EccCannotperformty_ument_typeisnull =
        new DEErrorCode(Category.DEX, 4,"COPDEX004EccCannotperformty_ument_typeisnull");
    /**
     * Names ending in fragments such as confi_torcreateanewone are kept verbatim. The field name
     * and the name string are the only two places this text appears, and they must stay equal.
     */
    public static final transient DEErrorCode COPDEX005EccUnexpectedconfi_torcreateanewone =
        new DEErrorCode(Category.DEX, 5,"COPDEX005EccUnexpectedconfi_torcreateanewone");
    public static final transient DEErrorCode COPDEX006EccUnexpecteddeplo_andfornulldriver =
        new DEErrorCode(Category.DEX, 6,"COPDEX006EccUnexpecteddeplo_andfornulldriver");
    public static final transient DEErrorCode COPDEX007EccUnexpecteddeplo_lidJavaclassname =
        new DEErrorCode(Category.DEX, 7,"COPDEX007EccUnexpecteddeplo_lidJavaclassname");
    public static final transient DEErrorCode COPDEX008EccUnexpecteddeplo_thaveadrivertype =
        new DEErrorCode(Category.DEX, 8,"COPDEX008EccUnexpecteddeplo_thaveadrivertype");
    /**
     * From id 9 on, a long run of names has the letters dcmqe after the E. These are still
     * ordinary DEX codes in the same single numbering sequence, so grouping them by those letters
     * does not give them a separate id range.
     */
    public static final transient DEErrorCode COPDEX009EdcmqeConditionIsMissingEqualSign =
        new DEErrorCode(Category.DEX, 9,"COPDEX009EdcmqeConditionIsMissingEqualSign");
    public static final transient DEErrorCode COPDEX010EdcmqeCouldNotAddConditionToTable =
        new DEErrorCode(Category.DEX, 10,"COPDEX010EdcmqeCouldNotAddConditionToTable");
    public static final transient DEErrorCode COPDEX011EdcmqeCouldNotFindDCMObject =
        new DEErrorCode(Category.DEX, 11,"COPDEX011EdcmqeCouldNotFindDCMObject");
    public static final transient DEErrorCode COPDEX012EdcmqeCouldNotFindFieldForAttribute =
        new DEErrorCode(Category.DEX, 12,"COPDEX012EdcmqeCouldNotFindFieldForAttribute");
    public static final transient DEErrorCode COPDEX013EdcmqeCouldNotResolveTypeForId =
        new DEErrorCode(Category.DEX, 13,"COPDEX013EdcmqeCouldNotResolveTypeForId");
    public static final transient DEErrorCode COPDEX014EdcmqeCouldNotResolveVariable =
        new DEErrorCode(Category.DEX, 14,"COPDEX014EdcmqeCouldNotResolveVariable");
    public static final transient DEErrorCode COPDEX015EdcmqeDataNotFound =
        new DEErrorCode(Category.DEX, 15,"COPDEX015EdcmqeDataNotFound");
    public static final transient DEErrorCode COPDEX016EdcmqeIdentifierExpected =
        new DEErrorCode(Category.DEX, 16,"COPDEX016EdcmqeIdentifierExpected");
    public static final transient DEErrorCode COPDEX017EdcmqeIncorrectToken =
        new DEErrorCode(Category.DEX, 17,"COPDEX017EdcmqeIncorrectToken");
    public static final transient DEErrorCode COPDEX018EdcmqeMissingSlash =
        new DEErrorCode(Category.DEX, 18,"COPDEX018EdcmqeMissingSlash");
    public static final transient DEErrorCode COPDEX019EdcmqeInvalidCondition =
        new DEErrorCode(Category.DEX, 19,"COPDEX019EdcmqeInvalidCondition");
    public static final transient DEErrorCode COPDEX020EdcmqeMissingField =
        new DEErrorCode(Category.DEX, 20,"COPDEX020EdcmqeMissingField");
    public static final transient DEErrorCode COPDEX021EdcmqeNoFieldNameForAttribute =  
        new DEErrorCode(Category.DEX, 21,"COPDEX021EdcmqeNoFieldNameForAttribute");
    public static final transient DEErrorCode COPDEX022EdcmqeNoIntegerId =
        new DEErrorCode(Category.DEX, 22,"COPDEX022EdcmqeNoIntegerId");
    public static final transient DEErrorCode COPDEX023EdcmqeNoObjectForAttribute =
        new DEErrorCode(Category.DEX, 23,"COPDEX023EdcmqeNoObjectForAttribute");
    public static final transient DEErrorCode COPDEX024EdcmqeNoObjectsForAttributes =
        new DEErrorCode(Category.DEX, 24,"COPDEX024EdcmqeNoObjectsForAttributes");
    public static final transient DEErrorCode COPDEX025EdcmqeNoRelationshipExists = 
        new DEErrorCode(Category.DEX, 25,"COPDEX025EdcmqeNoRelationshipExists");
    public static final transient DEErrorCode COPDEX026EdcmqeNoTableNameForObject =
        new DEErrorCode(Category.DEX, 26,"COPDEX026EdcmqeNoTableNameForObject");
    public static final transient DEErrorCode COPDEX027EdcmqeQueryExecutionProblem =
        new DEErrorCode(Category.DEX, 27,"COPDEX027EdcmqeQueryExecutionProblem");
    public static final transient DEErrorCode COPDEX028EdcmqeUnknownRelationshipStatus =
        new DEErrorCode(Category.DEX, 28,"COPDEX028EdcmqeUnknownRelationshipStatus");
    /**
     * Ids rise by exactly one per declaration through id 88, so in that stretch the id can be read
     * off the position: this is the 29th declaration and it has id 29.
     */
    public static final transient DEErrorCode COPDEX029EdeAbandonedUnfinishedRequest =
        new DEErrorCode(Category.DEX, 29,"COPDEX029EdeAbandonedUnfinishedRequest");
    public static final transient DEErrorCode COPDEX030EdeCannotDeleteEmbeddedDriver =
        new DEErrorCode(Category.DEX, 30,"COPDEX030EdeCannotDeleteEmbeddedDriver");
    public static final transient DEErrorCode COPDEX031EdeCannotDeleteEmbeddedWorkflow =
        new DEErrorCode(Category.DEX, 31,"COPDEX031EdeCannotDeleteEmbeddedWorkflow");
    public static final transient DEErrorCode COPDEX032EdeCannotEvaluateExpression =
        new DEErrorCode(Category.DEX, 32,"COPDEX032EdeCannotEvaluateExpression");
    /**
     * The trailing underscore here, as in the names for ids 80, 82 and 84, belongs to both the
     * field name and the name string, and it must appear in both.
     */
    public static final transient DEErrorCode COPDEX033EdeErrorInEmbeddedWorkflowExecution_ =
        new DEErrorCode(Category.DEX, 33,"COPDEX033EdeErrorInEmbeddedWorkflowExecution_");
    public static final transient DEErrorCode COPDEX034EdeInvalidArgument =
        new DEErrorCode(Category.DEX, 34,"COPDEX034EdeInvalidArgument");
    public static final transient DEErrorCode COPDEX035EdeInvalidIntValue =
        new DEErrorCode(Category.DEX, 35,"COPDEX035EdeInvalidIntValue");
    public static final transient DEErrorCode COPDEX036EdeUnexpectedCompilerError =
        new DEErrorCode(Category.DEX, 36,"COPDEX036EdeUnexpectedCompilerError");
    /**
     * Every constant passes Category.DEX. A code in another category would need a different
     * Category value, which this class never uses.
     */
    public static final transient DEErrorCode COPDEX037EdeploymentEngineDriverError =
        new DEErrorCode(Category.DEX, 37,"COPDEX037EdeploymentEngineDriverError");
    public static final transient DEErrorCode COPDEX038EpersistentStateError =
        new DEErrorCode(Category.DEX, 38,"COPDEX038EpersistentStateError");
    public static final transient DEErrorCode COPDEX039EunexpectedConfigError =
        new DEErrorCode(Category.DEX, 39,"COPDEX039EunexpectedConfigError");
    public static final transient DEErrorCode COPDEX040EunexpectedDeploymentEngineError =
        new DEErrorCode(Category.DEX, 40,"COPDEX040EunexpectedDeploymentEngineError");
    public static final transient DEErrorCode COPDEX041EunexpectedDeploymentError =
        new DEErrorCode(Category.DEX, 41,"COPDEX041EunexpectedDeploymentError");
    public static final transient DEErrorCode COPDEX042EunexpectedKanahaException =
        new DEErrorCode(Category.DEX, 42,"COPDEX042EunexpectedKanahaException");
    /**
     * This code (id 43) and COPDEX127EwlcDuplicatedVariable further down differ only in the
     * letters after the E. They are two separate instances with separate ids, not one shared code.
     */
    public static final transient DEErrorCode COPDEX043EwiDuplicatedVariable =
        new DEErrorCode(Category.DEX, 43,"COPDEX043EwiDuplicatedVariable");
    public static final transient DEErrorCode COPDEX044EwiErrorInEmbeddedLDO =
        new DEErrorCode(Category.DEX, 44,"COPDEX044EwiErrorInEmbeddedLDO");
    public static final transient DEErrorCode COPDEX045EwiInvalidOpcode =
        new DEErrorCode(Category.DEX, 45,"COPDEX045EwiInvalidOpcode");
    public static final transient DEErrorCode COPDEX046EwiNoSuchDeploymentRequestId =
        new DEErrorCode(Category.DEX, 46,"COPDEX046EwiNoSuchDeploymentRequestId");
    public static final transient DEErrorCode COPDEX047EwiNoSuchJavaPlugin =
        new DEErrorCode(Category.DEX, 47,"COPDEX047EwiNoSuchJavaPlugin");
    public static final transient DEErrorCode COPDEX048EwiNoSuchLDO =
        new DEErrorCode(Category.DEX, 48,"COPDEX048EwiNoSuchLDO");
    public static final transient DEErrorCode COPDEX049EwiNoSuchOperand =
        new DEErrorCode(Category.DEX, 49,"COPDEX049EwiNoSuchOperand");
    /**
     * In the same way, id 50 and id 128 (COPDEX128EwlcNoSuchVariable) are distinct instances even
     * though their names differ only in the letters after the E.
     */
    public static final transient DEErrorCode COPDEX050EwiNoSuchVariable =
        new DEErrorCode(Category.DEX, 50,"COPDEX050EwiNoSuchVariable");
    public static final transient DEErrorCode COPDEX051EwiNoSuchWorkflow =
        new DEErrorCode(Category.DEX, 51,"COPDEX051EwiNoSuchWorkflow");
    public static final transient DEErrorCode COPDEX052EwiNoSuchWorkflowId =
        new DEErrorCode(Category.DEX, 52,"COPDEX052EwiNoSuchWorkflowId");
    /**
     * Each field is static and final, so it is assigned once during class initialization and
     * cannot be replaced later. A different code needs a new field; this one cannot be reassigned.
     */
    public static final transient DEErrorCode COPDEX053EwiOperationTimeout =
        new DEErrorCode(Category.DEX, 53,"COPDEX053EwiOperationTimeout");
    public static final transient DEErrorCode COPDEX054EwlcDuplicatedOperand =
        new DEErrorCode(Category.DEX, 54,"COPDEX054EwlcDuplicatedOperand");
    public static final transient DEErrorCode COPDEX055EwlcInvalidOperationType =
        new DEErrorCode(Category.DEX, 55,"COPDEX055EwlcInvalidOperationType");
    public static final transient DEErrorCode COPDEX056EwlcTyplessInstructionOperand =
        new DEErrorCode(Category.DEX, 56,"COPDEX056EwlcTyplessInstructionOperand");
    public static final transient DEErrorCode COPDEX057EwlcUnexpectedCompilerException =
        new DEErrorCode(Category.DEX, 57,"COPDEX057EwlcUnexpectedCompilerException");
    public static final transient DEErrorCode COPDEX058EwlcUnknownScripletType =
        new DEErrorCode(Category.DEX, 58,"COPDEX058EwlcUnknownScripletType");
    public static final transient DEErrorCode COPDEX059EwlcUnsupportedNode =
        new DEErrorCode(Category.DEX, 59,"COPDEX059EwlcUnsupportedNode");
    public static final transient DEErrorCode COPDEX060EwpWorkflowXMLParserException =
        new DEErrorCode(Category.DEX, 60,"COPDEX060EwpWorkflowXMLParserException");
    /**
     * Declaration order still matches id order here: id 61 comes right after id 60, and the
     * sequence continues unbroken up to 88.
     */
    public static final transient DEErrorCode COPDEX061EwiSingleValueExpected =
        new DEErrorCode(Category.DEX, 61,"COPDEX061EwiSingleValueExpected");
    public static final transient DEErrorCode COPDEX062EdcmqeDcmInsertFailed =
        new DEErrorCode(Category.DEX, 62,"COPDEX062EdcmqeDcmInsertFailed");
    public static final transient DEErrorCode COPDEX063EdcmqeXmlParsingFailed =
        new DEErrorCode(Category.DEX, 63,"COPDEX063EdcmqeXmlParsingFailed");
    public static final transient DEErrorCode COPDEX064EdcmqeNoSuchSpecialField =
        new DEErrorCode(Category.DEX, 64,"COPDEX064EdcmqeNoSuchSpecialField");
    public static final transient DEErrorCode COPDEX065EdcmqeCouldNotCloseConnection =
        new DEErrorCode(Category.DEX, 65,"COPDEX065EdcmqeCouldNotCloseConnection");
    public static final transient DEErrorCode COPDEX066EdcmqeCouldNotCloseInputStream =
        new DEErrorCode(Category.DEX, 66,"COPDEX066EdcmqeCouldNotCloseInputStream");
    public static final transient DEErrorCode COPDEX067EdcmqeDcmObjectsXmlParsingFailed =
        new DEErrorCode(Category.DEX, 67,"COPDEX067EdcmqeDcmObjectsXmlParsingFailed");
    public static final transient DEErrorCode COPDEX068EdcmqeCouldNotResolveAnchor =
        new DEErrorCode(Category.DEX, 68,"COPDEX068EdcmqeCouldNotResolveAnchor");
    public static final transient DEErrorCode COPDEX069EdcmqeDcmUpdateFailed =
        new DEErrorCode(Category.DEX, 69,"COPDEX069EdcmqeDcmUpdateFailed");
    public static final transient DEErrorCode COPDEX070EdcmqeInvalidVariableName =
        new DEErrorCode(Category.DEX, 70,"COPDEX070EdcmqeInvalidVariableName");
    public static final transient DEErrorCode COPDEX071EdcmqeObjectExpected =
        new DEErrorCode(Category.DEX, 71,"COPDEX071EdcmqeObjectExpected");
    /**
     * Ids 71 to 74 are adjacent codes whose names differ only in what was expected at that point.
     * Each has its own id, and the id together with the name is what tells them apart.
     */
    public static final transient DEErrorCode COPDEX072EdcmqeAttributeExpected =
        new DEErrorCode(Category.DEX, 72,"COPDEX072EdcmqeAttributeExpected");        
    public static final transient DEErrorCode COPDEX073EdcmqeObjectOrAttributeExpected =
        new DEErrorCode(Category.DEX, 73,"COPDEX073EdcmqeObjectOrAttributeExpected");               
    public static final transient DEErrorCode COPDEX074EdcmqeObjectAttributeOrEOQExpected =
        new DEErrorCode(Category.DEX, 74,"COPDEX074EdcmqeObjectAttributeOrEOQExpected");        
    public static final transient DEErrorCode COPDEX075EdcmqeValueExpected =
        new DEErrorCode(Category.DEX, 75,"COPDEX075EdcmqeValueExpected");        
    public static final transient DEErrorCode COPDEX076EdcmqeCouldNotDeleteObject =
        new DEErrorCode(Category.DEX, 76,"COPDEX076EdcmqeCouldNotDeleteObject");
    public static final transient DEErrorCode COPDEX077EdcmqeVariableNotSupportedForDelete =
        new DEErrorCode(Category.DEX, 77,"COPDEX077EdcmqeVariableNotSupportedForDelete");
    public static final transient DEErrorCode COPDEX078EdcmqeMultipleObjectsRetrieved =
        new DEErrorCode(Category.DEX, 78,"COPDEX078EdcmqeMultipleObjectsRetrieved");    
    /**
     * The suffix 2 makes this field name different from COPDEX017EdcmqeIncorrectToken, which Java
     * requires because two fields of one class cannot share a name. The ids 17 and 79 also keep
     * them apart.
     */
    public static final transient DEErrorCode COPDEX079EdcmqeIncorrectToken2 =
            new DEErrorCode(Category.DEX, 79,"COPDEX079EdcmqeIncorrectToken2");
    public static final transient DEErrorCode COPDEX080EdeMissingOperand_ =
            new DEErrorCode(Category.DEX, 80,"COPDEX080EdeMissingOperand_");
    public static final transient DEErrorCode COPDEX081EdcmqeNoInputFile =
        new DEErrorCode(Category.DEX, 81,"COPDEX081EdcmqeNoInputFile");
    public static final transient DEErrorCode COPDEX082EdcmqeCannotFindInputFile_ =
        new DEErrorCode(Category.DEX, 82,"COPDEX082EdcmqeCannotFindInputFile_");
    public static final transient DEErrorCode COPDEX083EdcmqeInputFileEmpty =
        new DEErrorCode(Category.DEX, 83,"COPDEX083EdcmqeInputFileEmpty");
    public static final transient DEErrorCode COPDEX084EdcmqeUnidentifiedOpType_ =
        new DEErrorCode(Category.DEX, 84,"COPDEX084EdcmqeUnidentifiedOpType_");
    public static final transient DEErrorCode COPDEX085EdcmqeCannotFindQuery =
        new DEErrorCode(Category.DEX, 85,"COPDEX085EdcmqeCannotFindQuery");
    public static final transient DEErrorCode COPDEX086EdcmqeCannotFindAnObjectThatHasTheAttribute =
        new DEErrorCode(Category.DEX, 86,"COPDEX086EdcmqeCannotFindAnObjectThatHasTheAttribute");
    public static final transient DEErrorCode COPDEX087EdeDevice_Locale_Mismatch =
        new DEErrorCode(Category.DEX, 87,"COPDEX087EdeDevice_Locale_Mismatch");
    /**
     * Underscores inside the descriptive part of a name, as here and on the line above, are copied
     * unchanged into the name string.
     */
    public static final transient DEErrorCode COPDEX088EdeInvalid_Discovery_Scheduler_Ini_File =
        new DEErrorCode(Category.DEX, 88,"COPDEX088EdeInvalid_Discovery_Scheduler_Ini_File");        
    /**
     * No constant in this class has id 89, 90 or 91, so the numbering resumes at 92. From here on,
     * the position no longer gives the id: this is the 89th declaration, but it has id 92.
     */
    public static final transient DEErrorCode COPDEX092EinvalidWorkflowNameForExport =
        new DEErrorCode(Category.DEX, 92,"COPDEX092EinvalidWorkflowNameForExport");
    public static final transient DEErrorCode COPDEX093EinvalidFilenameForExport =
        new DEErrorCode(Category.DEX, 93,"COPDEX093EinvalidFilenameForExport");
    public static final transient DEErrorCode COPDEX094EinvalidCommandOption =
        new DEErrorCode(Category.DEX, 94,"COPDEX094EinvalidCommandOption");        
    /**
     * Id 95 is also unused in this class, so 94 is followed directly by 96.
     */
    public static final transient DEErrorCode COPDEX096EInvalidPropertyRetrievalQuery =
        new DEErrorCode(Category.DEX, 96,"COPDEX096EInvalidPropertyRetrievalQuery");
    public static final transient DEErrorCode COPDEX097EInvalidDiscoveryKeysIniFile =
        new DEErrorCode(Category.DEX, 97,"COPDEX097EInvalidDiscoveryKeysIniFile");
    public static final transient DEErrorCode COPDEX098ENullProfileXMLFileName =
        new DEErrorCode(Category.DEX, 98,"COPDEX098ENullProfileXMLFileName");
    public static final transient DEErrorCode COPDEX099ESaxIOError =
        new DEErrorCode(Category.DEX, 99,"COPDEX099ESaxIOError");
    public static final transient DEErrorCode COPDEX100ESaxParsingError =
        new DEErrorCode(Category.DEX, 100,"COPDEX100ESaxParsingError");
    /**
     * Every name in this class has the letter E right after its three digits, so a new name that
     * follows the pattern keeps that letter as well.
     */
    public static final transient DEErrorCode COPDEX101ESecurityException =
        new DEErrorCode(Category.DEX, 101,"COPDEX101ESecurityException");
    public static final transient DEErrorCode COPDEX102ENullDomParserError =
        new DEErrorCode(Category.DEX, 102,"COPDEX102ENullDomParserError");
    public static final transient DEErrorCode COPDEX103ENullRootElement =
        new DEErrorCode(Category.DEX, 103,"COPDEX103ENullRootElement");
    public static final transient DEErrorCode COPDEX104EVerificationIOError =
        new DEErrorCode(Category.DEX, 104,"COPDEX104EVerificationIOError");
    public static final transient DEErrorCode COPDEX105ENoSuchDcmProperty =
        new DEErrorCode(Category.DEX, 105,"COPDEX105ENoSuchDcmProperty");    
    public static final transient DEErrorCode COPDEX106ENoTecConfigFile =
        new DEErrorCode(Category.DEX, 106,"COPDEX106ENoTecConfigFile");
    public static final transient DEErrorCode COPDEX107ETecInitError =
        new DEErrorCode(Category.DEX, 107,"COPDEX107ETecInitError");
    public static final transient DEErrorCode COPDEX108ETecReInitError =
        new DEErrorCode(Category.DEX, 108,"COPDEX108ETecReInitError");
    public static final transient DEErrorCode COPDEX109EInvalidTecClassName =
        new DEErrorCode(Category.DEX, 109,"COPDEX109EInvalidTecClassName");
    public static final transient DEErrorCode COPDEX110ETecMalformedUrl =
        new DEErrorCode(Category.DEX, 110,"COPDEX110ETecMalformedUrl");
    public static final transient DEErrorCode COPDEX111ETecIoException =
        new DEErrorCode(Category.DEX, 111,"COPDEX111ETecIoException");        
    /**
     * No constant uses id 112, so 111 is followed directly by 113.
     */
    public static final transient DEErrorCode COPDEX113ETecTransmissionFailure =
        new DEErrorCode(Category.DEX, 113,"COPDEX113ETecTransmissionFailure");
    /**
     * Id 114 is also absent from this class, and this code takes 115.
     */
    public static final transient DEErrorCode COPDEX115EdeNoSuchDevice =
        new DEErrorCode(Category.DEX, 115,"COPDEX115EdeNoSuchDevice");
    public static final transient DEErrorCode COPDEX116EdeLocaleInsensitive =
        new DEErrorCode(Category.DEX, 116,"COPDEX116EdeLocaleInsensitive");    
    public static final transient DEErrorCode COPDEX117EerrorReadingInputFile =
        new DEErrorCode(Category.DEX, 117,"COPDEX117EerrorReadingInputFile");
    public static final transient DEErrorCode COPDEX118EerrorExportWorkflowLog =
        new DEErrorCode(Category.DEX, 118,"COPDEX118EerrorExportWorkflowLog");
    public static final transient DEErrorCode COPDEX119EnoWorkflowToExport =
        new DEErrorCode(Category.DEX, 119,"COPDEX119EnoWorkflowToExport");
    public static final transient DEErrorCode COPDEX120EdeLocaleSensitive =
        new DEErrorCode(Category.DEX, 120,"COPDEX120EdeLocaleSensitive");    
    /**
     * This code pairs with id 60 above: the two names differ only in TXT versus XML, and they are
     * separate codes with separate ids.
     */
    public static final transient DEErrorCode COPDEX121EwpWorkflowTXTParserException =
        new DEErrorCode(Category.DEX, 121,"COPDEX121EwpWorkflowTXTParserException");
    public static final transient DEErrorCode COPDEX122EdeFileNotFound=
        new DEErrorCode(Category.DEX, 122,"COPDEX122EdeFileNotFound");
    public static final transient DEErrorCode COPDEX123EworkflowThrownException=
        new DEErrorCode(Category.DEX, 123,"COPDEX123EworkflowThrownException");        
    /**
     * No constant in this class uses id 124 or id 126, the numbers on either side of this one.
     */
    public static final transient DEErrorCode COPDEX125EGroupStatsDatabaseError =
        new DEErrorCode(Category.DEX, 125,"COPDEX125EGroupStatsDatabaseError");        
    public static final transient DEErrorCode COPDEX127EwlcDuplicatedVariable =
        new DEErrorCode(Category.DEX, 127,"COPDEX127EwlcDuplicatedVariable");
    public static final transient DEErrorCode COPDEX128EwlcNoSuchVariable =
        new DEErrorCode(Category.DEX, 128,"COPDEX128EwlcNoSuchVariable");
    public static final transient DEErrorCode COPDEX129EwlcUnexpectedError =
        new DEErrorCode(Category.DEX, 129,"COPDEX129EwlcUnexpectedError");
    public static final transient DEErrorCode COPDEX130EwiCancelledDeploymentRequest =
        new DEErrorCode(Category.DEX, 130,"COPDEX130EwiCancelledDeploymentRequest");
    public static final transient DEErrorCode COPDEX131EwlcWorkflowSignatureMismatchLDO =
        new DEErrorCode(Category.DEX, 131,"COPDEX131EwlcWorkflowSignatureMismatchLDO");
    /**
     * This is the highest id in the class, 132. With eight numbers between 1 and 132 unused, the
     * class declares 124 constants, and a new code needs an id that none of them already holds.
     */
    public static final transient DEErrorCode COPDEX132ESaveNotAllowDuringWkfExecution =
        new DEErrorCode(Category.DEX, 132,"COPDEX132ESaveNotAllowDuringWkfExecution");
}
