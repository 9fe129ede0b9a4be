-- Stand-in for the host platform's database: only the tables and columns that the library and the
-- stand-ins in stubs/ read or write. Run once on the first connection to each stand-in database.
create table hrmresource (id int primary key, loginid varchar(60), workcode varchar(60), firstname varchar(60), lastname varchar(60), systemlanguage int, departmentid int, subcompanyid1 int, subcompanyid2 int, subcompanyid3 int, subcompanyid4 int, status int);
create table hrmresourcemanager (id int primary key, loginid varchar(60), firstname varchar(60), lastname varchar(60), systemlanguage int);
create table workflow_bill (id int primary key, tablename varchar(100));
create table workflow_billdetailtable (id int identity primary key, billid int, tablename varchar(100), orderid int);
create table workflow_billfield (id int primary key, billid int, fieldname varchar(100), viewtype int, detailtable varchar(100));
create table workflow_selectitem (id int identity primary key, fieldid int, selectvalue int, selectname varchar(200));
create table workflow_base (id int primary key, formid int, doccategory varchar(100));
create table modeinfo (id int primary key, formid int);
create table workflow_requestbase (requestid int identity primary key, workflowid int, requestname varchar(500), requestlevel int, creater int, currentnodetype int);
create table docdetail (id int identity primary key, docsubject varchar(500), seccategory int, doccreaterid int, docstatus int);
create table docimagefile (id int identity primary key, docid int, imagefilename varchar(500), filecontent blob);
create view sysobjects as select table_name name from information_schema.tables;
