-- Schema of the deployment engine's database (H2), applied by ConnectionManager
-- when the database is new. Every table, column and sequence that the SQL in
-- the tree uses, and nothing more. Booleans are CHAR(1) 'Y'/'N'.

-- ===== Deployment engine: workflows, requests, execution state =====

-- ===== Deployment engine: catalogue tables (Java plug-ins, logical operations) =====

-- ===== Data center model (DCM) =====

-- ===== DCM: service access points and credentials (scriptlets) =====
