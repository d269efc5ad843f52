DATASTORE_TYPE=ITEM
CATEGORY=KJV
MODULE_NAME=Footnotes of the KJV sample
LANGUAGE=en
LICENSE_TEXT=Sample text written for this program; free to copy. It is no edition of the Bible.
--
DATASTORE_TYPE=ENTRY
KEY	WORD	TEXT
40.1.16	Matthew 1:16	Christ means the anointed one.
