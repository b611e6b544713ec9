// Debugger page: shows the console lines of the web app (polled from /log.txt, which hands out
// each line once) and posts scripts to the app, whose results come back as "R" lines.
$(function () {
  var log = $('#log');

  function show(text) {
    $.each(text.split('\n'), function (i, line) {
      if (line.length > 0) {
        $('<div>').addClass(line.charAt(0)).text(line).appendTo(log);
      }
    });
  }

  function poll() {
    $.get('/log.txt', { t: Date.now() }).done(show).always(function () {
      setTimeout(poll, 1000);
    });
  }

  $('#console').on('submit', function (event) {
    event.preventDefault();
    $.ajax({
      url: '/',
      type: 'POST',
      contentType: 'text/javascript',
      data: $('#script').val(),
      processData: false,
      dataType: 'text'
    }).done(show);
  });

  poll();
});
