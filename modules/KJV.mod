DATASTORE_TYPE=ITEM
CATEGORY=BIBLE
MODULE_NAME=English sample Bible with Strong's numbers
LANGUAGE=en
VERSION=1.0
LICENSE_TEXT=Sample text written for this program; free to copy. It is no edition of the Bible.
--
DATASTORE_TYPE=VERSE
BOOK:I	CHAPTER:I	VERSE:I	TEXT
1	1	1	At the very start<WH7225> God<WH430> made<WH1254> the skies<WH8064> and the land<WH776>.
1	1	2	The land had no shape and stood empty; dark covered the deep water, and the Spirit of God moved over the waters.
1	1	3	Then God<WH430> said, Let there be light<WH216>: and light<WH216> came.
1	1	4	God saw that the light<WH216> was good, and he set the light apart from the dark.
1	1	5	God called the light Day<WH3117>, and the dark he called Night<WH3915>. Evening came and morning came: the first day<WH3117>.<CM>
9	18	1	When David had finished speaking with Saul, the heart of Jonathan was bound to the heart of David, and Jonathan loved him as his own life.
9	18	2	Saul kept David with him from that day and did not let him go back to his father's house.
9	18	3	Jonathan and David made a promise to each other, because Jonathan loved him as his own life.
9	18	4	Jonathan took off the coat he wore and gave it to David, with his armour, his sword, his bow and his belt.<CM>
19	23	1	The LORD is my shepherd; I will lack nothing.
19	23	2	He lets me rest in green fields; he leads me beside quiet water.
19	23	3	He brings my soul back; he guides me on right paths for the sake of his name.
19	23	4	Even when I walk through the valley of deep shadow I will fear no harm, for you are with me; your rod and your staff give me courage.
19	23	5	You set a table for me in front of my enemies; you pour oil on my head; my cup runs over.
19	23	6	Surely goodness and kindness will follow me all the days of my life, and I will live in the house of the LORD for ever.<CM>
40	1	1	The record<WG976><WTN-NSF> of the family line<WG1078><WTN-GSF> of Jesus<WG2424><WTN-GSM> Christ<WG5547><WTN-GSM>, the son<WG5207><WTN-GSM> of David<WG1138><WTN-PRI>, the son<WG5207> of Abraham<WG11><WTN-PRI>.
40	1	2	Abraham<WG11> was the father<WG1080><WTV-AAI-3S> of Isaac<WG2464>; Isaac<WG2464> was the father<WG1080> of Jacob<WG2384>; and Jacob<WG2384> was the father<WG1080> of Judah<WG2455> and his brothers<WG80>;
40	1	3	Judah was the father of Perez and Zerah by Tamar; Perez was the father of Hezron; and Hezron was the father of Ram;
40	1	4	Ram was the father of Amminadab; Amminadab was the father of Nahshon; and Nahshon was the father of Salmon;
40	1	5	Salmon was the father of Boaz by Rahab; Boaz was the father of Obed by Ruth; and Obed was the father of Jesse;
40	1	6	Jesse was the father of David<WG1138> the king. David was the father of Solomon by the woman who had been the wife of Uriah;
40	1	7	Solomon was the father of Rehoboam; Rehoboam was the father of Abijah; and Abijah was the father of Asa;
40	1	8	Asa was the father of Jehoshaphat; Jehoshaphat was the father of Joram; and Joram was the father of Uzziah;
40	1	9	Uzziah was the father of Jotham; Jotham was the father of Ahaz; and Ahaz was the father of Hezekiah;
40	1	10	Hezekiah was the father of Manasseh; Manasseh was the father of Amon; and Amon was the father of Josiah;
40	1	11	Josiah was the father of Jeconiah and his brothers, at the time when the people were carried off to Babylon.
40	1	12	After they were carried off to Babylon, Jeconiah was the father of Shealtiel, and Shealtiel was the father of Zerubbabel;
40	1	13	Zerubbabel was the father of Abiud; Abiud was the father of Eliakim; and Eliakim was the father of Azor;
40	1	14	Azor was the father of Zadok; Zadok was the father of Achim; and Achim was the father of Eliud;
40	1	15	Eliud was the father of Eleazar; Eleazar was the father of Matthan; and Matthan was the father of Jacob;
40	1	16	Jacob<WG2384> was the father of Joseph<WG2501>, the husband<WG435> of Mary<WG3137>, and of her was born Jesus<WG2424>, who is called Christ<WG5547>.<RF>40.1.16<Rf>
40	1	17	So all the generations from Abraham to David are fourteen; from David to the carrying off to Babylon, fourteen; and from Babylon to the Christ, fourteen.<CM>
40	1	18	This is how the birth of Jesus<WG2424> Christ<WG5547> came about. His mother Mary<WG3137> was promised in marriage to Joseph<WG2501>, but before they came together she was found to be with child by the Holy<WG40> Spirit<WG4151>.
40	1	19	Joseph her husband<WG435> was a just man and did not want to shame her in public, so he planned to send her away quietly.
40	1	20	While he was thinking this over, an angel<WG32> of the Lord<WG2962> came to him in a dream<WG3677> and said, Joseph<WG2501>, son<WG5207> of David<WG1138>, do not be afraid to take Mary<WG3137> as your wife, for the child in her is from the Holy<WG40> Spirit<WG4151>.
40	1	21	She will give birth<WG5088> to a son<WG5207>, and you will call<WG2564> his name<WG3686> Jesus<WG2424>, for he will save<WG4982><WTV-FAI-3S> his people<WG2992> from their sins<WG266>.
40	1	22	All this happened so that what the Lord had said through the prophet would come true:
40	1	23	Look, the virgin will be with child and will give birth to a son, and they will call his name Emmanuel<WG1694>, which means, God<WG2316> with<WG3326> us.
40	1	24	When Joseph woke up, he did what the angel of the Lord had told him and took Mary as his wife,
40	1	25	but he did not sleep with her until she had given birth to a son; and he called his name Jesus.<CM>
43	1	1	At the start was the Word, and the Word was with God, and the Word was God.
43	1	2	He was with God at the start.
43	1	3	Everything came into being through him; nothing that exists came into being without him.
43	1	4	In him was life, and that life was the light of all people.
43	1	5	The light shines in the dark, and the dark has not put it out.<CM>
43	3	1	There was a man of the Pharisees named Nicodemus, a leader of the Jews.
43	3	2	He came to Jesus by night and said, Teacher, we know you are a teacher come from God, for no one could do the signs you do unless God were with him.
43	3	3	Jesus answered, <FR>Truly, truly, I tell you, unless someone is born from above, he cannot see the kingdom of God.<Fr>
43	3	4	Nicodemus said to him, How can a man be born when he is old? Can he go back into his mother's womb and be born a second time?
43	3	5	Jesus answered, <FR>Truly, truly, I tell you, unless someone is born of water and the Spirit, he cannot enter the kingdom of God.<Fr>
43	3	6	<FR>What is born of the flesh is flesh, and what is born of the Spirit is spirit.<Fr>
43	3	7	<FR>Do not be surprised that I told you, You must be born from above.<Fr>
43	3	8	<FR>The wind blows where it wants, and you hear its sound, but you do not know where it comes from or where it goes. So it is with everyone born of the Spirit.<Fr>
43	3	9	Nicodemus asked, How can these things be?
43	3	10	Jesus answered, <FR>You are a teacher of Israel, and you do not understand these things?<Fr>
43	3	11	<FR>Truly, truly, I tell you, we speak of what we know and bear witness to what we have seen, and still you do not accept our witness.<Fr>
43	3	12	<FR>If I have told you about earthly things and you do not believe, how will you believe if I tell you about heavenly things?<Fr>
43	3	13	<FR>No one has gone up into heaven except the one who came down from heaven, the Son of Man.<Fr>
43	3	14	<FR>Just as Moses lifted up the snake in the desert, so the Son of Man must be lifted up,<Fr>
43	3	15	<FR>so that everyone who believes in him may have eternal life.<Fr>
43	3	16	<FR>For God<WG2316> so loved<WG25><WTV-AAI-3S> the world<WG2889> that he gave his only Son<WG5207>, so that everyone who believes<WG4100> in him would not perish<WG622> but have eternal<WG166> life<WG2222>.<Fr>
43	3	17	<FR>For God did not send his Son into the world to judge the world, but so that the world might be saved through him.<Fr><CM>
