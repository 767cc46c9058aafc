/*
 * Plays one level on a grid of cell codes, where the player and the enemies each leave a colored
 * trail and die on entering any non-zero cell. The constructor reads the level from levels.txt
 * through PropertiesReader, or builds a one-player demo when that fails, and sizes the cells to
 * the screen. startGame launches a thread that calls repaint every frameDelay milliseconds. paint
 * both advances the game one step and draws it, so game speed equals the repaint rate. After the
 * game ends, a key press hands control to advanceLevel or showRepeatLevelAlert, which return to
 * the menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements CommandListener {
    Display display;
    Displayable previousScreen;         //display e schermata precedente
    PacketState saveData;
    Game game;
    
    int gridWidth = 62;
    int gridHeight = 62;
    /**
     * Cell codes: 0 is free, 1 to 7 are trail or rock colors, and 100 is a crash mark; Enemy scans
     * treat any value of 0 or below as free.
     */
    int[][] grid = new int[gridWidth][gridHeight];
    int frameDelay;
    
    boolean running;                    //true mentre il gioco è in corso
    Thread frameThread;                 //solo l'ultimo thread avviato ridisegna
    
    int cellWidth;
    int cellHeight;
    
    int offsetX;
    int offsetY;                        //scostamento in y
    
    /**
     * Enemy i scans at most baseScanLimit + scanLimitStep * i cells in each direction, so enemy 0
     * looks 5 cells ahead and enemy 1 looks 15.
     */
    int baseScanLimit = 5;
    int scanLimitStep = 10;
    
    Player[] players;
    Enemy[] enemies;
    
    int lastLevel = 0;
    
    int gameState = 0;                  //0 running, 1 win, 2 lose
    
    boolean demoMode = false;
    /**
     * Typing these digits on the canvas toggles saveData.mode between 0 and 3.
     */
    String cheatCode = "13121972";
    String typedInput = "";
    
    public GameCanvas(Game game,Display d, Displayable p, PacketState saveData) {   //costruttore del game
        display = d;
        previousScreen = p;
        this.game=game;
        this.saveData = saveData;
        this.addCommand(Game.pauseCommand);
        this.addCommand(Game.restartCommand);               //comandi di pausa, riavvio e uscita
        this.addCommand(Game.quitCommand);
        
        // Maps speed 0, 1 and 2 to 250, 165 and 80 ms per step; for speed 1 this is 80 + 1*170/2 =
        // 165.
        frameDelay = 80 + (2-saveData.speed)*170/2;
        
        try{
            PropertiesReader pr = new PropertiesReader();
            // Returns the index of the last level header, so the file holds lastLevel + 1 levels;
            // every value below is read from the section whose index equals saveData.level.
            lastLevel = pr.loadProperties("/levels.txt",saveData.level);
            
            gridWidth = pr.getIntProperty( "Square",1 );        //dimensioni della griglia
            gridHeight = pr.getIntProperty( "Square",2 );
            
            players = new Player[pr.getIntProperty( "Players",1 )];        //definizione player e enemy
            for (int i=0;i<players.length;i++) {
                // Fields 1 to 5 of Player.i are x, y, dx, dy and color code, in the order the
                // constructor takes them; Enemy.i follows the same layout.
                players[i] = new Player(this,pr.getIntProperty("Player."+i,1), pr.getIntProperty("Player."+i,2),pr.getIntProperty("Player."+i,3),pr.getIntProperty("Player."+i,4),pr.getIntProperty("Player."+i,5));
            }
            enemies = new Enemy[pr.getIntProperty( "Enemies",1 )];
            for (int i=0;i<enemies.length;i++) {
                enemies[i] = new Enemy(this,pr.getIntProperty("Enemy."+i,1), pr.getIntProperty("Enemy."+i,2),pr.getIntProperty("Enemy."+i,3),pr.getIntProperty("Enemy."+i,4),pr.getIntProperty("Enemy."+i,5));
            }
        }catch (Exception e){
            // A missing section or key ends up here, because getIntProperty then parses an empty
            // string and throws; any level lacking a required key therefore falls back to the
            // demo.
            System.out.println("Demo on");
            demoMode = true;
            lastLevel = 0;
            gridWidth = 40;                             //parte il demo solo se il livello non esiste
            gridHeight = 40;
            players=new Player[1];                      //un solo player e un solo nemico
            players[0]= new Player(this, 6, 20, 1, 0, 2);
            enemies=new Enemy[1];
            enemies[0]= new Enemy(this, 33, 20, 1, 0, 4);
        }
        
        // Integer division leaves a spare margin; for a 176 pixel width and 40 columns, cells are
        // 4 wide and 16 pixels remain, giving an offsetX of 8 on each side.
        cellWidth = getWidth()/gridWidth;         //divide the width by gridwidth
        cellHeight = getHeight()/gridHeight;
        
        // Keeps at least 8 pixels free above the grid for the status line drawn at y 0; for a
        // height of 200 and 40 rows, cells shrink from 5 to 4 and offsetY becomes 40.
        if ((getHeight()-(cellHeight*gridHeight)) < 8)
            cellHeight -= 1;
        
        offsetX = (getWidth()-(cellWidth*gridWidth))/2;
        // The whole vertical remainder goes above the grid, pinning the grid to the bottom edge.
        offsetY = (getHeight()-(cellHeight*gridHeight));
        
        // Clears the play area and puts code-1 walls on the outer ring, so every move and enemy
        // scan stops before it leaves the array.
        for (int i=0;i<gridWidth;i=i+1){
            for (int h=0;h<gridHeight-1;h=h+1){
                grid[i][h] = 0;
                grid[0][h] = 1; //<-- it's a block
                grid[(gridWidth-1)][h] = 1; //<-- it's a block
            }
            grid[i][0] = 1; //<-- it's a block
            grid[i][gridHeight-1] = 1; //<-- it's a block
        }
        if (demoMode==false){
            // Each Rock.i gives x, y, width, height and code; the block from (x, y) to (x + width
            // - 1, y + height - 1) is filled with that code.
            for(int i=0;i<PropertiesReader.getIntProperty("Rocks",1);i++){
                for (int j=0;j<PropertiesReader.getIntProperty("Rock."+i,3);j++){
                    for (int k=0;k<PropertiesReader.getIntProperty("Rock."+i,4);k++){
                        grid[PropertiesReader.getIntProperty("Rock."+i,1)+j][PropertiesReader.getIntProperty("Rock."+i,2)+k] = PropertiesReader.getIntProperty("Rock."+i,5);
                    }
                }
            }
        }
    }
    
    final void startGame() {                //start the game
        running = true;
        
        (frameThread = new Thread() {
            public final void run() {
                try {
                    while (frameThread == this && repaintIfRunning())
                        sleep(frameDelay);
                } catch (InterruptedException ex) {
                }
            }
        }).start();
        
        setCommandListener(this);
        display.setCurrent(this);
    }
    
    final void pauseGame() {             //pause the game
        // The frame thread stops at its next check because repaintIfRunning returns false; a
        // restart has to start a new one.
        running = false;
    }
    private void stopGame(){
        running = false;
    }
    
    final boolean repaintIfRunning() {
        if (running) {
            repaint();
            return true;
        } else {
            return false;
        }
    }
    /*
      COLOR INDEX:
      0-WHITE (libera)
      1-RED
      2-GREEN
      3-BLACK
      4-PINK
      5-DARK-BLUE
      6-GRAY
      7-YELLOW
      100-X (scontro)
     */
    protected final void paint(Graphics g) {
        
        if (gameState == 0){                                        //lo 0 è il flag per controllare la gestione dell'enemy per fine o partenza gioco
            
            boolean anyPlayerAlive = false;
            boolean anyEnemyAlive = false;
           
            // Modes 0 to 3 move players; mode 4 runs the enemies alone and can never be lost.
            if(saveData.mode <=3){
                for(int i=0;i<players.length;i=i+1){
                    // A step first marks the current cell with the trail color and then moves, so
                    // a crash is detected one frame later, when the new cell is found non-zero.
                    if(grid[players[i].x][players[i].y] == 0 && players[i].alive == true){
                        grid[players[i].x][players[i].y] = players[i].colorCode; 
                        players[i].x += players[i].dx;                          //POSIZIONAMENTO PLAYER
                        players[i].y += players[i].dy;
                    }else if (players[i].alive == true){                          //se è vivo faccio vibrare    
                        // The crash cell is overwritten with 100 so that paint draws an X there
                        // instead of the trail color.
                        grid[players[i].x][players[i].y] = 100;
                        players[i].alive = false;
                        if (saveData.vibration ==1)
                            display.vibrate(500);           
                        display.flashBacklight(60);
                        System.out.println("Giocatore"+i+" died!");
                    }
                }
            }
            for(int i=0;i<enemies.length;i=i+1){
                if(grid[enemies[i].x][enemies[i].y] == 0 && enemies[i].alive == true){
                    grid[enemies[i].x][enemies[i].y] = enemies[i].colorCode;
                    // Players move before enemies within a frame, so enemies choose their turn
                    // against the trails the players have just laid.
                    enemies[i].chooseTurn(i);                                 //movimento del nemico
                    enemies[i].x += enemies[i].dx;
                    enemies[i].y += enemies[i].dy;
                }else if (enemies[i].alive == true){
                    grid[enemies[i].x][enemies[i].y] = 100;         //uso il 100 come valore renderer
                    enemies[i].alive = false;
                    if (saveData.vibration ==1)
                        display.vibrate(5);
                    display.flashBacklight(6);
                    System.out.println("Nemico"+i+" died!");
                }
            }
            if(saveData.mode <=3){          //controlla se qualche player è ancora vivo
                anyPlayerAlive = false;
                for(int i=0;i<players.length;i=i+1){
                    if(players[i].alive == true){
                        anyPlayerAlive = true;
                    }
                }
            }
            anyEnemyAlive = false;
            for(int i=0;i<enemies.length;i=i+1){
                if(enemies[i].alive == true){
                    anyEnemyAlive = true;
                }
            }
            if(anyEnemyAlive == false){
                gameState = 1;
            }
            // Set after the enemy check, so a frame in which both sides die counts as lost; in
            // mode 3, losing every player is scored as a win.
            if(anyPlayerAlive == false && saveData.mode <=3){
                if (saveData.mode == 3)
                    gameState =1;
                else
                    gameState = 2;
            }
            
            g.setColor(70, 70, 70);
            g.fillRect(0, 0, getWidth(), getHeight());
            
            g.setColor(70, 255, 70);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
            // From mode 3 upward the status line also shows the Level property of the loaded
            // section and the mode number.
            if (saveData.mode >= 3) {
                g.drawString("Lev:"+saveData.level+"/"+lastLevel+" ("+PropertiesReader.getIntProperty("Level",1)+")"+" Speed:"+saveData.speed+" M:"+saveData.mode,0,0,0);
            } else {
                g.drawString("Lev:"+saveData.level+"/"+lastLevel+" Speed:"+saveData.speed,0,0,0);
            }
            
            for (int i=0;i<gridWidth;i=i+1){
                for (int h=0;h<gridHeight;h=h+1){
                    switch (grid[i][h]){
                        case 1:
                            g.setColor(206, 6, 50);
                            g.fillRect(i*cellWidth+offsetX,h*cellHeight+offsetY,cellWidth,cellHeight);
                            break;
                        case 2:
                            g.setColor(0, 255, 0);
                            g.fillRect(i*cellWidth+offsetX,h*cellHeight+offsetY,cellWidth,cellHeight);
                            break;
                        case 3:
                            g.setColor(0, 0, 0);
                            g.fillRect(i*cellWidth+offsetX,h*cellHeight+offsetY,cellWidth,cellHeight);
                            break;
                        case 4:
                            g.setColor(240, 134, 220);
                            g.fillRect(i*cellWidth+offsetX,h*cellHeight+offsetY,cellWidth,cellHeight);
                            break;
                        case 5:
                            g.setColor(24,6,195);
                            g.fillRect(i*cellWidth+offsetX,h*cellHeight+offsetY,cellWidth,cellHeight);
                            break;
                        case 6:
                            g.setColor(102, 102, 102);
                            g.fillRect(i*cellWidth+offsetX,h*cellHeight+offsetY,cellWidth,cellHeight);
                            break;
                        case 7:
                            g.setColor(235,237,57);
                            g.fillRect(i*cellWidth+offsetX,h*cellHeight+offsetY,cellWidth,cellHeight);
                            break;
                        case 100:
                            g.setColor(0, 0, 0);              //cella dello scontro: disegna una X
                            g.drawLine(i*cellWidth+offsetX,h*cellHeight+offsetY,i*cellWidth+offsetX+cellWidth,h*cellHeight+offsetY+cellHeight);
                            g.drawLine(i*cellWidth+offsetX+cellWidth,h*cellHeight+offsetY,i*cellWidth+offsetX,h*cellHeight+offsetY+cellHeight);
                            break;
                        case 0:
                            g.setColor(255, 255, 255);
                            g.fillRect(i*cellWidth+offsetX,h*cellHeight+offsetY,cellWidth,cellHeight);
                            break;
                        // Codes outside the list, such as negative values, draw nothing and leave
                        // the gray background showing.
                        default:
                            g.setColor(0, 0, 0);
                    }
                }
            }
        } else { //gamestate = 1 => you won / 2 => you lost
            // Once the game has ended, paint only draws the message and runs no further steps.
            g.setColor(210, 121, 34);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
            if (gameState == 1)
                g.drawString("You won! ;-)",20,50,0);
            if (gameState == 2)
                g.drawString("You lost! :-(",20,50,0);
        }
    }
    /**
     * Returns to the menu without changing saveData, so the next Start replays the same level.
     */
    private void showRepeatLevelAlert() {
        
        Alert al = new Alert(":-(", "Prepare to repeat level "+saveData.level+"!", null, AlertType.INFO);
        al.setTimeout(Alert.FOREVER);
        display.setCurrent(al, previousScreen);
    }
    private void advanceLevel(){
        String msg = null;                      //fa avanzare nel livello se avanza
        // Levels count from 0, so reaching lastLevel finishes the file; the message therefore
        // reports lastLevel + 1 levels.
        if (saveData.level < lastLevel){
            saveData.level++;
            System.out.println("nextLevel: "+saveData.level);               
            game.saveRecord();
            msg = "Prepare for level " + saveData.level + "!";
        }   else{
            // After the last level at speed 0 or 1, play restarts from level 0 one speed higher;
            // at speed 2 nothing is changed or saved.
            if (saveData.speed<2){
                saveData.level = 0;
                saveData.speed++;
                System.out.println("nextLevel: "+saveData.level);
                game.saveRecord();
                msg = "You Completed all the "+(lastLevel+1)+" levels at this speed! \n\r Prepare for speed "+saveData.speed+"!";
                if (demoMode==true)
                    msg = "You completed DEMO level at this speed! \n\r Prepare for speed "+saveData.speed+"!";
            }else{
                msg = "Congratulations:\n\r You completed all the "+(lastLevel+1)+" levels !!!\n\r";
                if (demoMode==true)
                    msg = "Congratulations: You completed DEMO level at all the speeds!!! \n\r Full version contains 20 more levels!";
            }
        }
        Alert al = new Alert(";-)", msg, null, AlertType.INFO);
        al.setTimeout(Alert.FOREVER);
        display.setCurrent(al, previousScreen);
    }
    public final void commandAction(Command c, Displayable d) {
        if (c == Game.quitCommand) {
            Alert al = new Alert("!", "Level "+saveData.level+" ended by user.", null, AlertType.INFO);
            al.setTimeout(Alert.FOREVER);
            display.setCurrent(al, previousScreen);
        }
        if (c == Game.pauseCommand) {
            stopGame();
        }
        if (c == Game.restartCommand) {
            startGame();
        }
    }
    public final void keyPressed(int keyCode) {        //se keypressed allora mi cambia la direzione del mio player
        // Keys are collected only until eight have been typed on this canvas, so the code must be
        // the first eight keys; collection starts over on the next canvas.
        if (typedInput.length()<cheatCode.length()){
            typedInput = typedInput + (char) keyCode;
            if (typedInput.equals(cheatCode)){
                // Any mode of 3 or more goes to 0, and any lower mode goes to 3.
                saveData.mode = (saveData.mode >= 3)?0:3;
                System.out.println("Mode: " + saveData.mode);
                game.saveRecord();
            }
        }
        if (gameState == 1 )
            advanceLevel();
        if (gameState == 2 )
            showRepeatLevelAlert();
        
        // A turn is accepted only across the current axis, so the player cannot reverse straight
        // into its own trail; only players[0] is steered.
        if ((getGameAction(keyCode) == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) && players[0].dx ==0){
            players[0].dx = 1;
            players[0].dy = 0;
        }
        if ((getGameAction(keyCode) == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) && players[0].dx ==0){
            players[0].dx = -1;
            players[0].dy = 0;
        }
        if ((getGameAction(keyCode) == Canvas.UP || keyCode == Canvas.KEY_NUM2) && players[0].dy ==0){
            players[0].dx = 0;
            players[0].dy = -1;
        }
        if ((getGameAction(keyCode) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) && players[0].dy ==0){
            players[0].dx = 0;
            players[0].dy = 1;
        }
    }
}
