DATASTORE_TYPE=ITEM
CATEGORY=STRONG
MODULE_NAME=Strong's numbers, sample dictionary
LANGUAGE=en
LICENSE_TEXT=Sample text written for this program; free to copy. It is no edition of the Bible.
--
DATASTORE_TYPE=ENTRY
KEY	WORD	TEXT
H216	אוֹר	light; daylight, brightness. See <a href="#b1.1.3">Genesis 1:3</a>.
H430	אֱלֹהִים	God; plural in form, used of the one true God. First found in <a href="#b1.1.1">Genesis 1:1</a>.
H776	אֶרֶץ	earth, land; the ground, a country.
H1254	בָּרָא	to create, to shape; used of the work of God.
H3117	יוֹם	day; the daylight hours, or a whole day from evening to evening.
H3915	לַיְלָה	night.
H7225	רֵאשִׁית	beginning, first; the first part of something.
H8064	שָׁמַיִם	heaven, sky; the visible heavens.
G11	Ἀβραάμ	Abraham, the father of the people of Israel.
G25	ἀγαπάω	to love; to value highly, to be devoted to. See <a href="#b43.3.16">John 3:16</a>.
G32	ἄγγελος	messenger; an angel sent by God.
G40	ἅγιος	holy, set apart for God.
G80	ἀδελφός	brother; also a fellow member of a people or a faith.
G166	αἰώνιος	eternal, without end.
G266	ἁμαρτία	sin; a missing of the mark, wrongdoing.
G435	ἀνήρ	man; husband.
G622	ἀπόλλυμι	to destroy; to perish, to be lost.
G976	βίβλος	book, written record.
G1078	γένεσις	origin, birth; family line.
G1080	γεννάω	to become the father of; to give birth.
G1138	Δαυίδ	David, king of Israel.
G1694	Ἐμμανουήλ	Emmanuel, God with us. See <a href="#b40.1.23">Matthew 1:23</a>.
G2222	ζωή	life.
G2316	θεός	God.
G2384	Ἰακώβ	Jacob, son of Isaac.
G2424	Ἰησοῦς	Jesus; the name means the LORD saves. See <a href="#b40.1.21">Matthew 1:21</a>.
G2455	Ἰούδας	Judah, son of Jacob.
G2464	Ἰσαάκ	Isaac, son of Abraham.
G2501	Ἰωσήφ	Joseph, the husband of Mary.
G2564	καλέω	to call; to name.
G2889	κόσμος	world; the ordered universe, the people of the world.
G2962	κύριος	lord, master; the Lord.
G2992	λαός	people.
G3137	Μαρία	Mary, the mother of Jesus.
G3326	μετά	with; after.
G3677	ὄναρ	dream.
G3686	ὄνομα	name.
G4100	πιστεύω	to believe, to trust.
G4151	πνεῦμα	wind, breath; spirit; the Spirit of God.
G4982	σῴζω	to save, to rescue; to make well.
G5088	τίκτω	to give birth.
G5207	υἱός	son; descendant.
G5547	Χριστός	Christ, the anointed one; the Messiah.
