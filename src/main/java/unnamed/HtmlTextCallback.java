package unnamed;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;

import app.AppUtils;

/** It extracts text coming from the HTML parser.*/

public final class HtmlTextCallback extends BaseParserCallback {

    private boolean atParagraphStart = true;    

    private HtmlImportDialog renderer;
    
    /**
     * Creates a new instance of HtmlTextCallback
     */
    public HtmlTextCallback(HtmlImportDialog htmlImportDialog) {
        super();
        this.renderer = htmlImportDialog;
    }    
    
    @Override
    public final void handleText(char[] data, int pos) {
        super.handleText(data, pos);
        String s=new String(data);
        s = AppUtils.replace(s, "Ô", "Ő");
        s = AppUtils.replace(s, "Õ", "Ő");
        s = AppUtils.replace(s, "Û", "Ű");
        s = AppUtils.replace(s, "ô", "ő");
        s = AppUtils.replace(s, "õ", "ő");
        s = AppUtils.replace(s, "û", "ű");
        s = AppUtils.replace(s, "&ndash","-");
        s = AppUtils.replace(s, "&bdquo","„");
        s = AppUtils.replace(s, "&rdquo","”");
        s = AppUtils.replace(s, "&rsquo","'");
        s = AppUtils.replace(s, "&hellip","...");
        s = AppUtils.replace(s, "\u00ad","");
        s = AppUtils.replace(s, "\u00a0"," ");
        s = AppUtils.replace(s,"\t"," ");
        s = AppUtils.replace(s,"\u0007"," ");
        s = AppUtils.replace(s,"\u0010"," ");
        s = AppUtils.replace(s,"\u001d"," ");

       boolean hasMarker = false;

        if (AppUtils.startsWithDigit(AppUtils.firstChars(s.trim(), 1))&&inTag("B")) {
            hasMarker = true;
            s=this.renderer.strings.marker()+this.renderer.strings.marker()+"Heb "+s.trim()+this.renderer.strings.marker()+"1 ";
        }
        
        if (AppUtils.wordCount(s.trim()) != 0 && inTag("SPAN", "STYLE")) {
            hasMarker = true;
            s=this.renderer.strings.marker()+this.renderer.strings.marker()+"Heb "+s.trim()+this.renderer.strings.marker()+"1 ";
        }
        
        
        if (AppUtils.wordCount(s.trim())!=0&&(inTag("SUP") || inTag("SUB")) && inTag("I")) {
            hasMarker = true;
            this.renderer.trimTrailingNewline();
            s = this.renderer.strings.marker() + s.trim() + " ";
        }
        
        
        
        if (AppUtils.wordCount(s.trim()) != 0 && inTag("SUP") && ! inTag("I")) {
            s=" #Zsid/L-"+s.trim()+"# ";
        }
        
        if (!hasMarker){
            this.renderer.trimTrailingNewline();
            s = AppUtils.replace(s,this.renderer.strings.marker()," ");
        }
        this.renderer.outputBuffer.append(s);
        if (s.indexOf("&")!=-1) AppUtils.log("& jel maradt benne!");

        atParagraphStart = false;
    }

    @Override
    public final void handleComment(char[] data, int pos) {
        super.handleComment(data, pos);
    }

    @Override
    public final void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
        super.handleStartTag(t, a, pos);
        if (t.equals(HTML.Tag.P)){
            atParagraphStart = true;
        }else if (t.equals(HTML.Tag.I)){
            renderer.outputBuffer.append(" ");
        }else if (t.equals(HTML.Tag.B)){
            renderer.outputBuffer.append(" ");
        }else if (t.equals(HTML.Tag.U)){
            renderer.outputBuffer.append(" ");
        }
    }

    @Override
    public final void handleEndTag(HTML.Tag t, int pos){
        super.handleEndTag(t, pos);
        if (t.equals(HTML.Tag.P)){
            renderer.outputBuffer.append(" ");
        }else if(t.equals(HTML.Tag.I)){
            renderer.outputBuffer.append(" ");
        }else if (t.equals(HTML.Tag.B)){
            renderer.outputBuffer.append(" ");
        }else if (t.equals(HTML.Tag.U)){
            renderer.outputBuffer.append(" ");
        }
    }

    @Override
    public final void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
        super.handleSimpleTag(t, a, pos);
        if (t.equals(HTML.Tag.BR)) {
            renderer.outputBuffer.append(" ");
            atParagraphStart = true;
        }
    }
    
}
