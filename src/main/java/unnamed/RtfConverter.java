/*
 * Turns a small subset of HTML into an RTF document, and gives back the plain text of the last
 * input converted. htmlToRtf tokenizes its input into the tokens field, so getPlainText works only
 * after htmlToRtf has run and reads that same token list. Conversion runs in two passes: tags and
 * text are first turned into an RTF body while font faces and colors are collected, and then the
 * header with the font and color tables is built around that body.
 */
package unnamed;

import java.awt.Color;

import app.AppUtils;
import app.ColorParser;
import app.ObjectList;
import app.Operand;
import app.Term;
import app.TokenReader;

public final class RtfConverter {
  /**
   * Token list of the last input; null until htmlToRtf has been called.
   */
  private TokenReader tokens;
  
  // plain text of the last converted html
  public final String getPlainText() {
    StringBuilder buff;
    Term tag;
    String s;

    buff = new StringBuilder(100);

    for (int i = 0; i < tokens.terms.size(); i++) {
      tag = (Term) tokens.terms.get(i);

      // Only text terms and br tags add output: &nbsp; becomes a space and raw line breaks are
      // dropped, while each br yields the platform line break.
      if (tag.isText) {
          s = tag.text;
          s = AppUtils.replace(s, "&nbsp;", " ");
          s = AppUtils.replace(s, "\r\n", "");
          s = AppUtils.replace(s, "\r", "");
          s = AppUtils.replace(s, "\n", "");
          buff.append(s);
      }
      else if (tag.name.equalsIgnoreCase("br")) {
        buff.append(AppUtils.instance.getLineBreak());
      }
    }

    return buff.toString();
  }


  public final String htmlToRtf(String rtf)
  {
    StringBuilder buff;


    buff = new StringBuilder(rtf.length());
    // Storing the reader in the field makes these tokens the ones getPlainText reads later.
    tokens = new TokenReader();
    tokens.setInput(rtf);

    // Faces and colors are kept in first-seen order without duplicates; an entry's position plus
    // one is its number in the font or color table.
    ObjectList fonts = new ObjectList();
    ObjectList colors = new ObjectList();
    
    // convert the tags to rtf control words; font tags become {\fX } groups
    while (tokens.hasNext()) {
      Term tag = tokens.next();

      if (!tag.isText) {
        // Opening html and body tags are skipped; their closing tags, and any tag with no branch
        // below, add nothing.
        if (tag.name.equalsIgnoreCase("html") && tag.isOpen) {
          continue;
        }

        if (tag.name.equalsIgnoreCase("body") && tag.isOpen) {
          continue;
        }

        else if (tag.name.equalsIgnoreCase("font") && tag.isOpen) {
          // Each open font tag starts an RTF group that the matching close font tag ends, so its
          // face, size and color hold only inside it.
          buff.append("{");

          // font face
          Operand operand = tag.getAttribute("face");
          if (operand != null) {
            // Numbering starts at 1 because the font table lists faces from \f1, with \deff0 in
            // the header as the default; faces "Arial", "Times", "Arial" give \f1, \f2, \f1.
            int index = fonts.indexOf(operand.value);
            if (index == -1) {
              fonts.add(operand.value);
              index = fonts.size() - 1;
            }

            buff.append("\\f" + (index + 1) + " ");
          }

          operand = tag.getAttribute("style");
          if (operand != null) {
            int fontsize;
            
            // Only font-size is read from the style; other properties, and parts without a colon,
            // are ignored.
            ObjectList styleList = AppUtils.split(operand.value, ";");
            for (int i = 0; i < styleList.size(); i++) {
              int p;
              String property;
              String value;
              String s;
              
              s = (String)styleList.get(i);
              p = s.indexOf(":");
              if (p != -1) {
                property = s.substring(0, p).trim();
                value = s.substring(p + 1).trim();

                if (property.equalsIgnoreCase("font-size")) {
                  String smallValue = value;
                  // The unit is stripped before parsing and toPoints converts the number; the
                  // result is doubled because \fs takes half-points, so 12 points becomes \fs24.
                  value = AppUtils.replace(value, "pt", "");
                  value = AppUtils.replace(value, "px", "");
                  
                  int fs = AppUtils.parseInt(value);
                  fontsize = AppUtils.toPoints(fs);
                  
                  buff.append("\\fs" + (fontsize << 1) + " ");
                }
              }
            }
          }

          // font color
          operand = tag.getAttribute("color");
          if (operand != null) {
            // Colors are numbered from 1 because the color table below begins with an empty entry
            // before the first listed color.
            int index = colors.indexOf(operand.value);
            if (index == -1) {
              colors.add(operand.value);
              index = colors.size() - 1;
            }

            buff.append("\\cf" + (index + 1) + " ");
          }
        }
        else if (tag.name.equalsIgnoreCase("font") && tag.isClose) {
          buff.append("}");
        }
        else if (tag.name.equalsIgnoreCase("b") && tag.isOpen) {
          buff.append("\\b ");
        }
        else if (tag.name.equalsIgnoreCase("b") && tag.isClose) {
          buff.append("\\b0 ");
        }
        else if (tag.name.equalsIgnoreCase("i") && tag.isOpen) {
          buff.append("\\i ");
        }
        else if (tag.name.equalsIgnoreCase("i") && tag.isClose) {
          buff.append("\\i0 ");
        }
        else if (tag.name.equalsIgnoreCase("u") && tag.isOpen) {
          buff.append("\\ul ");
        }
        else if (tag.name.equalsIgnoreCase("u") && tag.isClose) {
          buff.append("\\ul0 ");
        }

        else if (tag.name.equalsIgnoreCase("a")) {
          // links are dropped
        }
        else if (tag.name.equalsIgnoreCase("br")) {
          // A br tag gives \par whether it is open or closed.
          buff.append("\\par ");
        }
        else if (tag.name.equalsIgnoreCase("sup") && tag.isOpen) {
          buff.append("\\super ");
        }
        else if (tag.name.equalsIgnoreCase("sup") && tag.isClose) {
          buff.append("\\nosupersub ");
        }
      }
      else {
        String inputRtf = tag.text;
        inputRtf = AppUtils.replace(inputRtf, "&nbsp;", " ");
        inputRtf = AppUtils.replace(inputRtf, "\u00a0", " ");
        
        // Text holding any character in these two ranges is wrapped in \rtlch and \ltrch.
        boolean rt = false;
        for (int i = 0; i < inputRtf.length(); i++) {
          char c = inputRtf.charAt(i);
          if ((c >= 0x0590) && (c <= 0x05ff)) {
            rt = true;
            break;
          }
          if ((c >= 0xfb00) && (c <= 0xfb4f)) {
            rt = true;
            break;
          }
        }
        
        if (rt) {
          buff.append("\\rtlch ");
        }
        
        // extended ascii for rtf
        inputRtf = AppUtils.normalizeText(inputRtf);
        char c;
        for (int i = 0; i < inputRtf.length(); i++) {
          c = inputRtf.charAt(i);
          if (c > 127) {
            buff.append("\\u" + ((int)(short)c) + " ?");
          }
          else {
            // Backslashes and braces are escaped because they are RTF syntax.
            if (c == '\\' || c == '{' || c == '}') {
              buff.append('\\');
            }
            buff.append(c);
          }
        }
        if (rt) {
          buff.append("\\ltrch ");
        }
      }
    }
    // This brace closes the group that the document header below opens.
    buff.append("}");



    // now construct actual rtf document
    StringBuilder u = new StringBuilder(rtf.length());
    // The header is built second because the font and color tables are known only after the whole
    // input has been read.
    u.append("{");
    u.append("\\rtf1");
    u.append("\\ansi");
    u.append("\\ansicpg1250");

    u.append("\\deff0");

    u.append("\\deflang1033");

    // font table
    if (fonts.size() != 0) {
      u.append("{");
      u.append("\\fonttbl");
      for (int i = 0; i < fonts.size(); i++) {
        String fontname;

        fontname = (String)fonts.get(i);
        u.append("{");
        u.append("\\f" + (i + 1));
        u.append("\\fnil");
        u.append("\\fcharset238 ");
        u.append(fontname);
        u.append(";}");
      }
      u.append("}\n");
    }

    // color table
    if (colors.size() != 0) {
      u.append("{");
      // The leading ";" is the empty entry 0, which keeps the numbering used by \cf above.
      u.append("\\colortbl ;");
      for (int i = 0; i < colors.size(); i++) {
        int icolor;
        String color;
        Color c;

        color = (String)colors.get(i);
        color = AppUtils.replace(color, "#", "");
        // The # is removed and ColorParser turns the rest into an RGB int, which is then split
        // into red, green and blue values.
        icolor = ColorParser.parse(color);
        c = new Color(icolor);
        u.append("\\red" + c.getRed());
        u.append("\\green" + c.getGreen());
        u.append("\\blue" + c.getBlue());
        u.append(";");
      }
      u.append("}\n");
    }

    u.append("\\viewkind4");   // 4 - normal view
    u.append("\\uc1");         // unicode bytes to process

    // \pard resets paragraph formatting just before the converted body.
    u.append("\\pard");
    u.append(buff); // text

    return u.toString();
  }
}
