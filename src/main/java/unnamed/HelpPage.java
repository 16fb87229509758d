/*
 * Lays out and paints either a paged help screen or a scrolling about box inside a fixed-size
 * window. load picks the text sections for a mode, sizes the window, and precomputes how many
 * wrapped lines and pages each section needs. paint then maps the shared currentPage back to its
 * section and draws only that page's slice through a clip rectangle, with a page counter below it.
 * onKey moves currentPage with wraparound. release drops the text, so load must run again before
 * the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpPage {
   /**
    * Each inner array is one section: element 0 is its title, drawn centered, and the rest are
    * body paragraphs that get wrapped; load and paint both skip element 0 when counting or drawing
    * body lines.
    */
   private String[][] sections = null;
   // number of pages each section needs
   private int[] pageCounts = null;
   /**
    * Sum of pageCounts; the page counter shows currentPage+1 over this, and onKey wraps modulo it.
    */
   private int totalPages;
   private int lineHeight;
   private int contentHeight;
   /**
    * How many wrapped lines fit in contentHeight; one page of a section is exactly this many
    * lines.
    */
   private int linesPerPage;
   /**
    * Zero-based index across the pages of all sections, not within one section.
    */
   private int currentPage;
   private String[] headerLines;
   private String[] storyLines = null;
   private String[] basicLines = null;
   private String[] spiritLines = null;
   private String[] forgeLines = null;
   private String[] inlayLines = null;
   private String[] synthesisLines = null;
   private String[] statLines = null;
   private String[] skillLines = null;
   private String[] flyLines = null;
   private String[] setLines = null;
   private String[] herbLines = null;
   private String[] spellLines = null;
   public int screenWidth;
   public int screenHeight;
   public int originX;
   public int originY;
   /**
    * Kept from load; paint uses it only to pick the text color, with mode 2 drawn in a different
    * color.
    */
   private int mode;
   /**
    * Nonzero makes paint draw the scrolling about box instead of paged sections; only load's mode
    * 0 sets it.
    */
   public int aboutFlag = 0;
   /**
    * Pixel scroll of the about text; paint advances it on each call and wraps it.
    */
   public int scrollOffset;

   public HelpPage(GameContext context) {
   }

   public final void load(int newMode) {
      this.mode = newMode;
      this.totalPages = 0;
      this.currentPage = 0;
      this.aboutFlag = 0;
      // Every positive mode rebuilds the shared help paragraphs; the story section is built only
      // for mode 1, the only mode that lists it.
      if (newMode > 0) {
         this.headerLines = new String[]{"-游戏名称-", "传统仙侠扛鼎之作《潜龙传》"};
         if (newMode == 1) {
            this.storyLines = new String[]{"-背景故事-", "圣教？魔教？一念之间！", "弃文修武能否担起拯救天下的重任？", "误闯相亲，得生死好友，并肩天涯路上，两美人红颜薄命。", "揭露正道的丑恶嘴脸，重新定义是非黑白，情节曲折离奇，战斗别出心裁，画面立体真实，技能效果绚丽，一切尽在——《潜龙传》。"};
         }

         this.basicLines = new String[]{"-基本操作-", "行走界面：", "“2”,“8”,“4”,“6”键或 “上”,“下”,“左”,“右”键控制人物行走。", "“确定键”或“5”键触发对话，打开宝箱，继续对话等。左软键打开菜单系统。", "“*”键可以切换开关“御剑凌空”法术", "系统、战斗界面:", "“2”,“8”,“4”,“6”键或 “上”,“下”,“左”,“右”键选择需要操作的选项。", " 左软键,“5”,“确定”键，确定选择。", "右软键返回上一层或退出选择。"};
         this.spiritLines = new String[]{"元神系统介绍：", "元神分为三种类型，包括：上丹田、下丹田、大周天。", "修练上丹田，灵力、速度会有大幅的提升，选择修炼下丹田的话，体力、暴击率将会提升很多，选择大周天的话，闪避和仙攻的提升会很大。", "元神修炼到达顶级人物可以到达一个新的境界，上丹田会练成技能【净衣咒】，下丹田会练成技能【摄魂】，大周天会练成技能【龙啸九天】。"};
         this.forgeLines = new String[]{"-锻造系统-", "锻造能够提升装备的属性。", "武器的初级锻造：武器+矿类+仙石类。其他装备的初级锻造：防具+鳞类+仙石类。最多可以锻造5次。", "初级锻造：", "武器（防具）+（破碎的）矿石（鳞片）+（破碎的）仙石，可以提升武器（防具）的属性5%。", "中级锻造：", "武器（防具）+（大块的）矿石（鳞片）+（大块的）仙石，可以提升武器（防具）属性10%。", "高级锻造：", "武器（防具）+（完整的）矿石（鳞片）+（完整的）仙石，可以提升武器（防具）属性15%。"};
         this.inlayLines = new String[]{"-嵌入系统-", " 说明介绍：", "宝石包括：温润玉、空灵泉、狂风沙、猛虎丹。使用注入后的装备将对角色力量等属性进行影响。还有：不同的注入材料不能混用，否则装备只会记录最后一次使用的属性。", "若用不同材料注入只记录最后一次，如：【空灵七星剑+9】再用【温润玉】注入，则替换成为：【温润七星剑+1】不再具备【空灵】所添加的属性。", "如果想要更换前缀的名字，就要使用相对的宝石嵌入。"};
         this.synthesisLines = new String[]{"-合成系统-", "合成介绍:", "合成能提高材料的等级，同样名称等级的材料×3可以合成一个高一等的材料，高等级的材料在锻造装备时对属性的提高更大，所以合成非常重要哦。", "材料从低到高分为三个等级。", " 分别为破碎的，大块的，完整的。矿石，鳞片和仙石。"};
         this.statLines = new String[]{"-属性加点系统-", "属性加点介绍:", "控制角色通过完成任务，挑战BOSS，战斗怪物可以获得经验值。经验值满升级之后，会自动获得4个属性点。", "在角色的属性界面，可以使用属性点，添加人物的基本属性：力量，敏捷，智力，内功。"};
         this.skillLines = new String[]{"-技能升级系统-", "技能升级介绍:", "技能的获取：查看技能面板，如果达到学习新技能的条件，点亮新技能的图标，就可以获得新技能。", "技能的提升：获得的技能通过战斗中的使用增加熟练度，熟练度到达规定的次数，可以使技能升级，技能升级所爆发出的威力是升级之前无法比拟的。"};
         this.flyLines = new String[]{"-御剑飞行系统-", "御剑飞行介绍:", "开启了御剑飞行的功能之后，可以按“*”键开关此功能。", "开启御剑飞行之后，可以浮于半空之中，飘然物外，不受地形限制以及一般妖物的侵扰。", "不过要想开启地上的宝箱，还是要落下云头才行。"};
         this.setLines = new String[]{"-套装系统-", "套装介绍:", "套装是必须五件前缀名字一致并且装备等级一致时才会起作用。", "装备套装后，会获得一个特定的BUFF效果", "装备可以合成出新的前缀，使用合成后的套装，会获得二个特定的BUFF效果"};
         this.herbLines = new String[]{"-草药系统-", "草药可以解除负面BUFF", "草药只能采集", "草药很不容易发现，要小心注意地面，不要错过了。"};
         this.spellLines = new String[]{"-符咒系统-", "符咒只在打高级怪时机率掉落", "符咒可以攻击敌人，直接伤血，也可以造成BUFF影响敌人属性。", "如果技能攻击不强的角色，使用符咒攻击是个不错的选择"};
      }

      // Mode 2 sets a smaller window but leaves originX and originY as they were, and runs on into
      // the empty case 3.
      switch(newMode) {
      case 0:
         this.aboutFlag = 1;
         this.screenWidth = 240;
         this.screenHeight = 320;
         this.originX = 0;
         this.originY = 0;
         this.headerLines = new String[1];
         this.headerLines[0] = "游戏关于";
         this.sections = new String[][]{{"关于我们", "公司名称：星河示例", "本游戏由星河示例提供", "客服邮箱：support@studio.example", "客服电话：000-00000000"}};
         break;
      case 1:
         this.screenWidth = 240;
         this.screenHeight = 320;
         this.originX = 0;
         this.originY = 0;
         this.sections = new String[][]{this.headerLines, this.storyLines, this.basicLines, this.spiritLines, this.forgeLines, this.inlayLines, this.synthesisLines, this.statLines, this.skillLines, this.flyLines, this.setLines, this.herbLines, this.spellLines};
         break;
      case 2:
         this.screenWidth = 166;
         this.screenHeight = 200;
         this.sections = new String[][]{this.basicLines, this.spiritLines, this.forgeLines, this.inlayLines, this.synthesisLines, this.statLines, this.skillLines, this.flyLines, this.setLines, this.herbLines, this.spellLines};
      case 3:
      }

      // The body height is the window height less 70 pixels outside the body area. Wrapping counts
      // characters instead of measuring each one, taking one CJK glyph's width for every
      // character: a 240-wide window with 12-pixel glyphs gives 220/12 = 18 characters per line.
      this.contentHeight = this.screenHeight - 70;
      int textWidth = this.screenWidth - 20;
      int charWidth = GameScreen.font.stringWidth("点");
      this.lineHeight = GameScreen.font.getHeight();
      int charsPerLine = textWidth / charWidth;
      this.linesPerPage = this.contentHeight / this.lineHeight;
      this.pageCounts = new int[this.sections.length];

      // Each paragraph takes ceil(length/charsPerLine) lines and each section takes
      // ceil(lines/linesPerPage) pages, so every section starts on a fresh page. For example,
      // paragraphs of 40 and 10 characters at 18 per line take 3+1 = 4 lines, which is 1 page at
      // 17 lines per page. An empty paragraph adds no lines.
      for(int section = 0; section < this.sections.length; ++section) {
         int lineCount = 0;
         this.pageCounts[section] = 0;

         for(int line = 1; line < this.sections[section].length; ++line) {
            lineCount += this.sections[section][line].length() % charsPerLine == 0 ? this.sections[section][line].length() / charsPerLine : this.sections[section][line].length() / charsPerLine + 1;
         }

         this.pageCounts[section] += lineCount % this.linesPerPage == 0 ? lineCount / this.linesPerPage : lineCount / this.linesPerPage + 1;
         this.totalPages += this.pageCounts[section];
      }

   }

   public final void paint(Graphics graphics) {
      if (this.aboutFlag == 0) {
         if (this.mode == 2) {
            graphics.setColor(16554496);
         } else {
            graphics.setColor(16777215);
         }

         // Body text starts 24 pixels below the screen's top offset, plus the window origin.
         int top = GameScreen.topOffset + 20 + 4 + this.originY;
         int pagesBefore = 0;
         int pageSection = 0;

         // Adds up page counts until the total reaches currentPage+1, then backs off one section,
         // so pagesBefore counts only earlier sections' pages; section keeps that index for the
         // drawing loop. For example, with pageCounts {1,2,3} and currentPage 2, the totals are 1
         // then 3, giving section 1 with pagesBefore 1.
         int section;
         for(section = 0; section < this.sections.length; ++section) {
            pagesBefore += this.pageCounts[section];
            if (pagesBefore >= this.currentPage + 1) {
               pagesBefore -= this.pageCounts[section];
               pageSection = section;
               break;
            }
         }

         graphics.drawString(this.sections[pageSection][0], this.originX + ((this.screenWidth - GameScreen.font.stringWidth(this.sections[pageSection][0])) >> 1), this.originY + 10, 0);
         // The clip holds exactly one page of lines. The whole section is then drawn shifted up by
         // the page's offset within its section, so only that page lands inside the clip: local
         // page 1 with 17 lines of 14 pixels shifts the text up by 238 pixels.
         graphics.setClip(this.originX, top, this.screenWidth, this.linesPerPage * this.lineHeight);
         top -= (this.currentPage - pagesBefore) * this.linesPerPage * this.lineHeight;
         // Measured with the Graphics object's current font, not the font that load used.
         int charsPerLine = (this.screenWidth - 20) / graphics.getFont().stringWidth("上");

         for(int line = 1; line < this.sections[section].length; ++line) {
            String text = this.sections[section][line];
            // rows ends as ceil(length/charsPerLine) - 1, so the loop draws ceil rows; an empty
            // paragraph gets -1 and draws nothing, which matches load's count.
            int rows = text.length() / charsPerLine;
            if (text.length() % charsPerLine == 0) {
               --rows;
            }

            for(int row = 0; row < rows + 1; ++row) {
               // The end of the last row's substring is clamped to the paragraph length.
               graphics.drawString(text.substring(row * charsPerLine, text.length() < row * charsPerLine + charsPerLine ? text.length() : row * charsPerLine + charsPerLine), 5 + this.originX, top, 0);
               top += this.lineHeight;
            }
         }

         // Restores the whole-window clip so the page counter at the bottom is not cut off.
         graphics.setClip(this.originX, this.originY, this.screenWidth, this.screenHeight);
         graphics.drawString((new StringBuffer()).append(this.currentPage + 1).append("/").append(this.totalPages).toString(), this.originX + 30, this.originY + this.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
         return;
      }

      graphics.setColor(255, 255, 255);
      // The about box draws a fixed block of text in a 240x260 box at (5,20), scrolled by
      // scrollOffset.
      int textHeight = drawWrappedText(graphics, "公司名称：星河示例\n公司邮箱：support@studio.example\n客服电话：000-00000000\n本游戏由星河示例提供", 5, 20, 240, 260, 16777215, this.scrollOffset);
      // When the text overflows, the offset grows by one pixel per paint until it reaches the text
      // height, then restarts at -260 so the text re-enters from the bottom of the box; text that
      // fits stays unscrolled.
      if (textHeight > 0) {
         ++this.scrollOffset;
         if (this.scrollOffset >= textHeight) {
            this.scrollOffset = -260;
         }
      } else {
         this.scrollOffset = 0;
      }

   }

   // Draws text wrapped to the given width; returns the scroll range when it overflows the box, else 0.
   public static final int drawWrappedText(Graphics graphics, String text, int x, int y, int width, int height, int color, int offset) {
      // A line breaks at '\n', or before the character that would make its width reach width; the
      // newline itself is skipped, not drawn. Each line is drawn one fontHeight lower than the
      // last, minus offset.
      graphics.setClip(x, y, width, height);
      graphics.setColor(color);
      Font font = graphics.getFont();
      int fontHeight = font.getHeight();
      int result = 0;
      int length = text.length();
      int start = 0;
      int count = 0;
      int lineIndex = 0;

      while (start < length) {
         char current;
         while ((current = text.charAt(count + start)) != '\n' && font.substringWidth(text, start, count + 1) < width) {
            ++count;
            if (count + start >= length) {
               break;
            }
         }

         graphics.drawSubstring(text, start, count, x, y + fontHeight * lineIndex - offset, Graphics.TOP | Graphics.LEFT);
         start += current == '\n' ? count + 1 : count;
         count = 0;
         // Flags overflow once more lines are produced than whole lines fit in height.
         if (++lineIndex > height / fontHeight) {
            result = 1;
         }
      }

      if (result == 1) {
         // Returns the full text height in pixels, as visible rows times fontHeight plus the extra
         // rows: height 260, fontHeight 16 and 20 lines gives 16*16 + 4*16 = 320.
         result = height / fontHeight * fontHeight + (lineIndex - height / fontHeight) * fontHeight;
      }
      // The clip is reset to the full 240x320 screen, not to the clip the caller had set.
      graphics.setClip(0, 0, 240, 320);
      return result;
   }

   /**
    * Drops every text array and the page table, then requests a collection; load must be called
    * again before paint uses them.
    */
   public final void release() {
      this.sections = null;
      this.pageCounts = null;
      this.headerLines = null;
      this.storyLines = null;
      this.basicLines = null;
      this.spiritLines = null;
      this.forgeLines = null;
      this.inlayLines = null;
      this.synthesisLines = null;
      this.statLines = null;
      this.skillLines = null;
      this.flyLines = null;
      this.setLines = null;
      this.herbLines = null;
      this.spellLines = null;
      System.gc();
   }

   /**
    * Keys 13 and 16 step back a page and keys 14 and 15 step forward, both wrapping across all
    * sections. Key 18 is returned to the caller, and every other key, including 17, returns -1.
    * For example, with 5 pages, stepping back from page 0 sets 5, then (5-1)%5 = 4, the last page.
    */
   public final int onKey(int key) {
      switch(key) {
      case 13:
      case 16:
         if (this.currentPage == 0) {
            this.currentPage = this.totalPages;
         }

         this.currentPage = (this.currentPage - 1) % this.totalPages;
         return -1;
      case 14:
      case 15:
         // Falls through to return -1.
         this.currentPage = (this.currentPage + 1) % this.totalPages;
      case 17:
      default:
         return -1;
      case 18:
         return 18;
      }
   }
}
