DATASTORE_TYPE=ITEM
CATEGORY=REF
MODULE_NAME=Sample cross references
LANGUAGE=en
LICENSE_TEXT=Sample text written for this program; free to copy. It is no edition of the Bible.
--
DATASTORE_TYPE=REF
BOOK:I	CHAPTER:I	VERSE:I	REFS
1	1	1	43.1.1.1.3 19.23.1
1	1	3	43.1.4 43.1.5
9	18	1	40.1.6
19	23	1	43.3.16
40	1	1	9.18.1 1.1.1
40	1	21	43.3.16 43.3.17
43	1	1	1.1.1
43	3	16	40.1.21 19.23.1
