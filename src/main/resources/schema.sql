-- Schema of the deployment engine's database (H2), applied by ConnectionManager
-- when the database is new. Every table, column and sequence that the SQL in
-- the tree uses, and nothing more. Booleans are CHAR(1) 'Y'/'N'.

-- ===== Deployment engine: workflows, requests, execution state =====
-- Ids come from the sequences below (DatabaseHelper.getNextId). Values that may be
-- stored encrypted (CryptoUtils.dbEncrypt text) are plain VARCHAR (no length limit).
CREATE SEQUENCE request_id START WITH 1;
CREATE SEQUENCE request_context_variable_id START WITH 1;
CREATE SEQUENCE sq_workflow START WITH 1;
CREATE SEQUENCE sq_formal_parameter START WITH 1;
CREATE SEQUENCE sq_instruction START WITH 1;
CREATE SEQUENCE sq_instruction_operand START WITH 1;
CREATE SEQUENCE sq_exception_handler START WITH 1;
CREATE SEQUENCE sq_workflow_execution_thread START WITH 1;
CREATE SEQUENCE sq_stack_frame START WITH 1;
CREATE SEQUENCE sq_local_variable START WITH 1;
CREATE SEQUENCE sq_workflow_execution_log START WITH 1;
CREATE SEQUENCE sq_wf_exec_log_position START WITH 1;

-- A deployment request. workflow_id holds the workflow's NAME; request_domain_id is the
-- REQUEST_DOMAIN of a logical operation request; update_datetime is the creation time.
CREATE TABLE request (
    request_id              BIGINT PRIMARY KEY,
    original_jms_message_id VARCHAR(255),
    error_code              VARCHAR(255),
    error_message           VARCHAR(4000),
    error_detail            CLOB,
    in_progress_b           CHAR(1) DEFAULT 'N' NOT NULL,
    success_flag_b          CHAR(1) DEFAULT 'N' NOT NULL,
    cancelled_b             CHAR(1) DEFAULT 'N' NOT NULL,
    update_datetime         TIMESTAMP,
    update_user             VARCHAR(255),
    attempts                INT DEFAULT 0 NOT NULL,
    workflow_id             VARCHAR(255),
    request_domain_id       VARCHAR(64)
);
CREATE INDEX request_workflow_ix ON request(workflow_id, update_datetime);

-- The parameters of a deployment request (value/output_value encrypted when encrypted_b = 'Y').
CREATE TABLE request_context_variable (
    request_context_variable_id BIGINT PRIMARY KEY,
    request_id              BIGINT NOT NULL REFERENCES request(request_id) ON DELETE CASCADE,
    name                    VARCHAR(255) NOT NULL,
    input_b                 CHAR(1) DEFAULT 'N' NOT NULL,
    output_b                CHAR(1) DEFAULT 'N' NOT NULL,
    value                   VARCHAR,
    output_value            VARCHAR,
    encrypted_b             CHAR(1) DEFAULT 'N' NOT NULL
);
CREATE INDEX request_context_variable_ix ON request_context_variable(request_id, name);

-- Compiled workflows. A workflow, its parameters, instructions, operands and exception
-- handlers are deleted children first (WorkflowDAOBean.deleteWorkflow); a workflow whose
-- instructions a running request still points at (WORKFLOW_EXECUTION_THREAD.instruction_id,
-- STACK_FRAME.workflow_id) cannot be deleted: the constraint error becomes
-- COPDEX132ESaveNotAllowDuringWkfExecution when it is saved again.
CREATE TABLE workflow4 (
    workflow_id             BIGINT PRIMARY KEY,
    workflow_name           VARCHAR(255) NOT NULL UNIQUE,
    implements_ldo          VARCHAR(255),
    legacy_workflow_id      VARCHAR(255),
    tcdriver_id             INT,
    source_code             CLOB,
    locale_sensitive        CHAR(1) DEFAULT 'N' NOT NULL,
    is_editable             CHAR(1) DEFAULT 'Y' NOT NULL
);

CREATE TABLE formal_parameter (
    formal_parameter_id     BIGINT PRIMARY KEY,
    parameter_name          VARCHAR(255) NOT NULL,
    parameter_position      INT NOT NULL,
    workflow_id             BIGINT NOT NULL REFERENCES workflow4(workflow_id),
    is_input                CHAR(1) DEFAULT 'N' NOT NULL,
    is_output               CHAR(1) DEFAULT 'N' NOT NULL,
    is_encrypted            CHAR(1) DEFAULT 'N' NOT NULL
);

CREATE TABLE workflow_instruction (
    instruction_id          BIGINT PRIMARY KEY,
    workflow_id             BIGINT REFERENCES workflow4(workflow_id),
    opcode                  VARCHAR(64) NOT NULL,
    instruction_index       INT NOT NULL,
    is_xa                   CHAR(1) DEFAULT 'N' NOT NULL,
    source_line             INT,
    source_column           INT
);
CREATE INDEX workflow_instruction_ix ON workflow_instruction(workflow_id, instruction_index);

-- One row per operand; the value column depends on operand_type: integer_value (integer),
-- string_value (string; boolean as 'Y'/'N'; the expression of an invocation-parameter),
-- name_value (java-reference, workflow-reference, the local name of an invocation-parameter),
-- clob_value (script).
CREATE TABLE workflow_instruction_operand (
    operand_id              BIGINT PRIMARY KEY,
    instruction_id          BIGINT NOT NULL REFERENCES workflow_instruction(instruction_id),
    operand_name            VARCHAR(255) NOT NULL,
    operand_index           INT DEFAULT 0 NOT NULL,
    operand_type            VARCHAR(64),
    source_line             INT,
    source_column           INT,
    integer_value           INT,
    name_value              VARCHAR(4000),
    string_value            VARCHAR,
    clob_value              CLOB
);
CREATE INDEX workflow_instruction_operand_ix ON workflow_instruction_operand(instruction_id, operand_name);

-- exception_table_id is the instruction_id of the PUSH_FRAME instruction of the try block;
-- handler_type 'catch' | 'catchall' | 'finally'.
CREATE TABLE exception_handler (
    exception_handler_id    BIGINT PRIMARY KEY,
    exception_table_id      BIGINT NOT NULL REFERENCES workflow_instruction(instruction_id),
    handler_position        INT NOT NULL,
    exception_type          VARCHAR(255),
    first_instruction_index INT NOT NULL,
    handler_type            VARCHAR(16) NOT NULL
);

-- Execution state of a running request: its thread (instruction_id = program counter),
-- the call stack (top frame: next_frame_id IS NULL) and the frames' variables.
CREATE TABLE workflow_execution_thread (
    thread_id               BIGINT PRIMARY KEY,
    instruction_id          BIGINT REFERENCES workflow_instruction(instruction_id),
    deployment_request_id   BIGINT NOT NULL,
    last_log_position       INT
);

CREATE TABLE stack_frame (
    stack_frame_id          BIGINT PRIMARY KEY,
    workflow_id             BIGINT REFERENCES workflow4(workflow_id),
    thread_id               BIGINT NOT NULL,
    parent_frame_id         BIGINT,
    next_frame_id           BIGINT,
    return_instruction_id   BIGINT,
    exception_table_id      BIGINT,
    call_level              INT
);
CREATE INDEX stack_frame_thread_ix ON stack_frame(thread_id);

-- variable_index -1 for a scalar variable, 0.. for the elements of an array variable.
CREATE TABLE local_variable (
    local_variable_id       BIGINT PRIMARY KEY,
    variable_name           VARCHAR(255) NOT NULL,
    stack_frame_id          BIGINT NOT NULL,
    string_value            VARCHAR,
    is_internal             CHAR(1) DEFAULT 'N' NOT NULL,
    is_encrypted            CHAR(1) DEFAULT 'N' NOT NULL,
    variable_index          INT DEFAULT -1 NOT NULL
);
CREATE INDEX local_variable_frame_ix ON local_variable(stack_frame_id, variable_name);

-- The execution log of a request (position from sq_wf_exec_log_position) and its details.
CREATE TABLE workflow_execution_log (
    log_id                  BIGINT PRIMARY KEY,
    deployment_request_id   BIGINT NOT NULL,
    datetime                TIMESTAMP,
    call_stack_level        INT,
    text                    VARCHAR(4000),
    position                INT,
    workflow_name           VARCHAR(255),
    log_level               VARCHAR(16),
    record_type             VARCHAR(32)
);
CREATE INDEX workflow_execution_log_ix ON workflow_execution_log(deployment_request_id, position);

CREATE TABLE workflow_execution_log_detail (
    log_id                  BIGINT NOT NULL,
    position                INT NOT NULL,
    name                    VARCHAR(255),
    value                   VARCHAR,
    is_encrypted            CHAR(1) DEFAULT 'N' NOT NULL,
    PRIMARY KEY (log_id, position)
);

-- Locks a request holds on DCM objects.
CREATE TABLE resource_request_lock_key (
    dcm_object_id           INT NOT NULL,
    request_id              INT NOT NULL,
    lock_key                BIGINT,
    acquire_datetime        TIMESTAMP,
    PRIMARY KEY (dcm_object_id, request_id)
);

-- ===== Deployment engine: catalogue tables (Java plug-ins, logical operations) =====
-- Read by the engine, filled by whoever registers a plug-in or a logical operation.
-- Ids are text (the DTOs carry them as String).

-- A Java plug-in: the class implementing DEJavaPlugin (or extending CommandDriver).
CREATE TABLE driver_type_de (
    driver_type_de_id       VARCHAR(64) PRIMARY KEY,
    name                    VARCHAR(255) NOT NULL,
    driver_java_class_name  VARCHAR(255) NOT NULL,
    tcdriver_id             INT
);

-- What every variable descriptor (of a plug-in or a logical operation) shares.
CREATE TABLE variable_descriptor (
    variable_descriptor_id  VARCHAR(64) PRIMARY KEY,
    encrypted_b             CHAR(1) DEFAULT 'N' NOT NULL
);

-- A plug-in's parameter: required_b = input, published_b = output.
CREATE TABLE driver_variable_descriptor (
    driver_variable_descriptor_id VARCHAR(64) PRIMARY KEY REFERENCES variable_descriptor(variable_descriptor_id),
    variable_name           VARCHAR(255) NOT NULL,
    required_b              CHAR(1) DEFAULT 'N' NOT NULL,
    published_b             CHAR(1) DEFAULT 'N' NOT NULL,
    default_value           VARCHAR(4000),
    driver_type_de_id       VARCHAR(64) NOT NULL REFERENCES driver_type_de(driver_type_de_id)
);

-- A logical operation: COMMAND.name is '<LogicalDevice>.<Operation>'; its REQUEST_DOMAIN
-- row (same id) names the proxy class and method that start it.
CREATE TABLE command (
    command_id              VARCHAR(64) PRIMARY KEY,
    name                    VARCHAR(255) NOT NULL UNIQUE
);

CREATE TABLE request_domain (
    request_domain_id       VARCHAR(64) PRIMARY KEY REFERENCES command(command_id),
    ejb_interaction_proxy   VARCHAR(255),
    ejb_interaction_method  VARCHAR(255)
);

-- A logical operation's parameter: argument_type is the Java type of the proxy method's
-- argument (LogicalOperationParameterInfo.getObjectValueFromString).
CREATE TABLE command_variable_descriptor (
    command_variable_descriptor_id VARCHAR(64) PRIMARY KEY REFERENCES variable_descriptor(variable_descriptor_id),
    variable_name           VARCHAR(255) NOT NULL,
    argument_position       INT NOT NULL,
    required_b              CHAR(1) DEFAULT 'N' NOT NULL,
    published_b             CHAR(1) DEFAULT 'N' NOT NULL,
    argument_type           VARCHAR(255),
    command_id              VARCHAR(64) NOT NULL REFERENCES command(command_id)
);

-- ===== Data center model (DCM) =====
-- Table per class, as DEDCMQueryMappings.xml maps them: every DCM object has a DCM_OBJECT row
-- (TYPE = its object name in the mapping, lower case: 'server', 'networkinterface', 'deploymentplan')
-- and a row with the same id in its own table. Ids come from sq_dcm_object.
CREATE SEQUENCE sq_dcm_object START WITH 1;

CREATE TABLE dcm_object (
    id          INT PRIMARY KEY,
    name        VARCHAR(255),
    type        VARCHAR(64) NOT NULL,
    locale      VARCHAR(32)
);

CREATE TABLE server (
    id          INT PRIMARY KEY REFERENCES dcm_object(id),
    name        VARCHAR(255) NOT NULL,
    cluster_id  INT
);

-- managed 'Y'/'N'; nic_id NULL when the interface is not bound to a physical NIC
CREATE TABLE network_interface (
    id          INT PRIMARY KEY REFERENCES dcm_object(id),
    server_id   INT REFERENCES server(id),
    name        VARCHAR(255),
    ip_address  VARCHAR(64),
    managed     CHAR(1) DEFAULT 'N' NOT NULL,
    nic_id      INT
);

-- properties of any DCM object: id = the object's id, component_id 0 by default
CREATE TABLE properties (
    component_id INT DEFAULT 0 NOT NULL,
    id          INT NOT NULL,
    key         VARCHAR(255) NOT NULL,
    value       VARCHAR(4000),
    PRIMARY KEY (component_id, id, key)
);

CREATE TABLE deployment_plan (
    id          INT PRIMARY KEY REFERENCES dcm_object(id),
    plan_xml    CLOB
);


-- ===== DCM: service access points and credentials (scriptlets) =====
-- How the deployment engine reaches a managed system (de/scriptlet: Protocol, SSH, Telnet, ScriptletImpl;
-- stubs CredentialsManagerProxy). Device operation types (DeviceOperationType): 1 file transfer, 2 execute command.

-- application protocols; SSH and Telnet name the class of de.scriptlet that signs in with them,
-- LOCAL-EXEC runs on the system itself
CREATE TABLE app_protocol (
    app_protocol_id INT PRIMARY KEY,
    name        VARCHAR(64) NOT NULL UNIQUE
);

-- the device operation types each protocol performs
CREATE TABLE app_protocol_operation (
    app_protocol_id INT NOT NULL REFERENCES app_protocol(app_protocol_id),
    device_operation_type_id INT NOT NULL,
    PRIMARY KEY (app_protocol_id, device_operation_type_id)
);

-- client protocols that can talk to a host protocol other than itself
CREATE TABLE compatible_app_protocol (
    host_app_protocol_id INT NOT NULL REFERENCES app_protocol(app_protocol_id),
    client_app_protocol_id INT NOT NULL REFERENCES app_protocol(app_protocol_id),
    PRIMARY KEY (host_app_protocol_id, client_app_protocol_id)
);

-- service access points of a managed system (server id): host_b 'Y' the system is reached through it
-- (a server listening on port), 'N' the system uses the protocol as a client
CREATE TABLE sap (
    sap_id      INT PRIMARY KEY,
    managed_system_id INT NOT NULL,
    app_protocol_id INT NOT NULL REFERENCES app_protocol(app_protocol_id),
    port        INT,
    host_b      CHAR(1) DEFAULT 'Y' NOT NULL
);

-- the service access point a managed system uses by default for an operation type
CREATE TABLE default_sap (
    managed_system_id INT NOT NULL,
    device_operation_type_id INT NOT NULL,
    sap_id      INT NOT NULL REFERENCES sap(sap_id) ON DELETE CASCADE,
    PRIMARY KEY (managed_system_id, device_operation_type_id)
);

-- credentials of a service access point, chosen by search key ('default', ...); a host SAP and a client SAP
-- with credentials of the same search key can be used together; type (CredentialsType) 1 password, 2 RSA
CREATE TABLE user_credentials (
    credentials_id INT PRIMARY KEY,
    sap_id      INT NOT NULL REFERENCES sap(sap_id) ON DELETE CASCADE,
    search_key  VARCHAR(64) NOT NULL,
    credentials_type_id INT NOT NULL,
    UNIQUE (sap_id, search_key)
);

CREATE TABLE password_credentials (
    credentials_id INT PRIMARY KEY REFERENCES user_credentials(credentials_id) ON DELETE CASCADE,
    username    VARCHAR(255) NOT NULL,
    password    VARCHAR(255),
    enable_password VARCHAR(255)
);

-- the user signs in with the key pair of the user the deployment engine runs as
CREATE TABLE rsa_credentials (
    credentials_id INT PRIMARY KEY REFERENCES user_credentials(credentials_id) ON DELETE CASCADE,
    username    VARCHAR(255) NOT NULL
);
