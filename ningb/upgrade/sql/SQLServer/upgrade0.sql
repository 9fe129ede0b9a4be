create table steward_upgrade (
	id int not null primary key,
	name varchar(100),
	version varchar(50)
)
GO
create table steward_upgradeversion (
	id int identity(1,1) not null primary key,
	version varchar(50),
	versionName varchar(200),
	description varchar(1000),
	versionDepend varchar(50),
	execDate varchar(10),
	execTime varchar(8)
)
GO
create table steward_upgradepatch (
	id int identity(1,1) not null primary key,
	version varchar(50),
	versionName varchar(200),
	description varchar(1000),
	execDate varchar(10),
	execTime varchar(8)
)
GO
create table steward_upgradesql (
	id int identity(1,1) not null primary key,
	fileName varchar(200),
	execDate varchar(10),
	execTime varchar(8)
)
GO
