DATASTORE_TYPE=ITEM
CATEGORY=DICT
MODULE_NAME=English-Hungarian sample word list
LANGUAGE=hu
WORDLANGUAGE=en
LICENSE_TEXT=Sample text written for this program; free to copy. It is no edition of the Bible.
--
DATASTORE_TYPE=ENTRY
KEY	WORD	TEXT
BEGINNING	beginning	kezdet
BOOK	book	könyv
DAY	day	nap
EARTH	earth	föld
FATHER	father	apa
GOD	god	Isten
HEAVEN	heaven	ég, menny
LIFE	life	élet
LIGHT	light	világosság, fény
LOVE	love	szeretet; szeret
LOVED	loved	szerette
NAME	name	név
NIGHT	night	éjszaka
SON	son	fiú
WORLD	world	világ
