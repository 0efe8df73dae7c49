-- Local database of the client, version 1: the tables of the Hibernate entities, their sequences,
-- and torrent_data, which TorrentDataDBDao reads and writes through JDBC.
-- ClientUpdateDb reads and writes properties(id, prop_name, prop_value) and property_seq directly.
create table properties (id bigint not null, prop_name varchar(255) not null, prop_value varchar(4000), primary key (id));
create sequence property_seq start with 1;

create table images (id bigint not null, extension varchar(255) not null, external_id bigint, hex_string varchar(255), primary key (id));
create table content_details (id bigint not null, addingTime bigint not null, status integer, contentType integer not null, creationTime bigint, downloads bigint default 0 not null, external_id bigint, contentFilesSize bigint not null, infoCache varchar(255), name varchar(255) not null, updatingtime bigint not null, year integer not null, largeCover_id bigint, origCover_id bigint, smalCover_id bigint, primary key (id), foreign key (largeCover_id) references images, foreign key (origCover_id) references images, foreign key (smalCover_id) references images);
create table large_screenshot (content_id bigint not null, screenshoot_id bigint not null, unique (screenshoot_id), foreign key (content_id) references content_details, foreign key (screenshoot_id) references images);
create table small_screenshot (content_id bigint not null, screenshoot_id bigint not null, unique (screenshoot_id), foreign key (content_id) references content_details, foreign key (screenshoot_id) references images);
create table content_set (id bigint not null, contentType integer, description varchar(4000), name varchar(255) not null, news boolean not null, sort_order integer, sorted_field integer, primary key (id));
create table content_content_set (content_id bigint not null, content_set_id bigint not null, foreign key (content_id) references content_details, foreign key (content_set_id) references content_set);
create table tagValueSet (id bigint not null, primary key (id));
create table tagValue (id bigint not null, value varchar(255) not null, tagValueSet_id bigint, primary key (id), foreign key (tagValueSet_id) references tagValueSet);
create table tagType (id bigint not null, category boolean not null, contentType integer not null, filtrable boolean not null, maxNumber integer, minNumber integer, name varchar(255) not null, searchable boolean not null, systemtag boolean not null, tagClass integer not null, weight integer not null, valueset_id bigint, primary key (id), foreign key (valueset_id) references tagValueSet);
create table tag (id bigint not null, customvalue varchar(100000), external_id bigint, tagtype_id bigint not null, contentdetails_id bigint, primary key (id), foreign key (contentdetails_id) references content_details);
create table tag_associated_values (tag_id bigint not null, value_id bigint, foreign key (tag_id) references tag);
create table content_type_visibility (id bigint not null, content_type_id integer not null, role_id integer, primary key (id));
create table news (id bigint not null, news_date bigint, link boolean not null, rest_description varchar(100000), teaser varchar(4000), title varchar(255), primary key (id));
create table stat_client_periodic (id bigint not null, client_id bigint, param integer, report_date bigint, server_time bigint, value bigint, primary key (id));

create table downloadinfo (id bigint not null, added bigint not null, content_info_id bigint, download_state integer not null, downloaded boolean not null, external boolean not null, favorites boolean not null, last_activity bigint not null, parent_folder varchar(4000), selected_files varchar(100000), primary key (id));
create table torrentStatistic (id bigint not null, downloadInfoId bigint not null, downloaded bigint not null, seed boolean not null, timeFrom bigint not null, timeTo bigint not null, uploaded bigint not null, primary key (id));
create table contentRating (id bigint not null, contentDetailsId bigint not null, rate double not null, userId bigint not null, primary key (id));
create table parentControlSettings (id bigint not null, email varchar(255) not null, enabled boolean not null, pinCode varchar(255) not null, selectedAge integer not null, showUnratedContent boolean not null, primary key (id));
create table messages (id bigint not null, message varchar(100000), message_type integer, message_time bigint not null, title varchar(1000), external_id bigint, read boolean, primary key (id));
create table comments (id bigint not null, comment_date bigint not null, comment_text varchar(4000), content_id bigint not null, removed boolean, tested boolean, user_id bigint not null, user_name varchar(255), primary key (id));
create table subscriptions_content (id bigint not null, content_id bigint not null, content_type integer not null, subscriptions_id bigint not null, user_id bigint not null, primary key (id));
create cached table torrent_data (content_detail_id bigint not null, infocache varchar(255), torrentfile varbinary(16777216), primary key (content_detail_id));

create sequence cover_seq start with 1;
create sequence content_details_seq start with 1;
create sequence content_set_seq start with 1;
create sequence tag_seq start with 1;
create sequence tag_type_seq start with 1;
create sequence tag_value_set_seq start with 1;
create sequence content_type_visibility_seq start with 1;
create sequence news_seq start with 1;
create sequence stat_client_periodic_seq start with 1;
create sequence downloadinfo_seq start with 1;
create sequence torrent_stat_seq start with 1;
create sequence content_rating_seq start with 1;
create sequence parent_control_seq start with 1;
create sequence message_seq start with 1;
create sequence comment_seq start with 1;
create sequence subscriptions_content_seq start with 1;
