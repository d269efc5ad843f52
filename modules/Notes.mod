DATASTORE_TYPE=ITEM
CATEGORY=CMT
MODULE_NAME=Short notes, sample commentary
LANGUAGE=en
LICENSE_TEXT=Sample text written for this program; free to copy. It is no edition of the Bible.
--
DATASTORE_TYPE=ENTRY
KEY	WORD	TEXT	BOOK:I	CHAPTER:I	VERSE:I
1.1.1	Genesis 1:1	The first verse names the maker of all things before anything else is told.	1	1	1
9.18.1	1 Samuel 18:1	The friendship of David and Jonathan begins while Saul still favours David.	9	18	1
19.23.1	Psalms 23:1	The psalm pictures the LORD as a shepherd who provides, leads and protects.	19	23	1
40.1.1	Matthew 1:1	Matthew opens with a family record that links Jesus to David and to Abraham.	40	1	1
40.1.21	Matthew 1:21	The name Jesus is explained by what he will do: save his people from their sins. Compare <a href="#b43.3.17">John 3:17</a>.	40	1	21
43.3.16	John 3:16	A summary of the whole message: the love of God, the gift of the Son, and life for everyone who believes.	43	3	16
